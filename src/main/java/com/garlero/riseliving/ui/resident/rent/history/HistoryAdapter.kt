/*
 * Binds transaction history records into RecyclerView rows, with one fixed row layout for every
 * position. Each bind reads one TransactionHistoryItem and fills the row's views: payment method,
 * formatted date, description, transaction number, amounts, localized status and its color, and an
 * optional gateway error. Holders are recycled, so every field is either overwritten or cleared on
 * each bind, and the error block is hidden first and shown only when the item has an error.
 */
package com.garlero.riseliving.ui.resident.rent.history

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.inflate
import com.garlero.riseliving.visible
import com.garlero.riseliving.models.resident.payments.TransactionHistoryItem
import com.garlero.riseliving.ui.util.MathUtil
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.TimeUtil

/**
 * The list is read directly by getItemCount and onBindViewHolder, so after data is reassigned the
 * caller must notify the adapter.
 */
class HistoryAdapter(var data: List<TransactionHistoryItem>, val context: Context): RecyclerView.Adapter<HistoryAdapter.ViewHolder>(){
    /**
     * Each view is looked up once per holder and safely cast, so a missing id or a different view
     * type yields null. Every later write therefore goes through a null-safe call.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        var tvStatus:TextView? = itemView.findViewById<View>(R.id.tvStatus) as? TextView
        var tvDescription:TextView? = itemView.findViewById<View>(R.id.tvDescription) as? TextView
        var tvDescriptionError:TextView? = itemView.findViewById<View>(R.id.tvDescriptionError) as? TextView
        var tvPrice:TextView? = itemView.findViewById<View>(R.id.tvPrice) as? TextView
        var llErrorDescription:LinearLayout? = itemView.findViewById<View>(R.id.llErrorDescription) as? LinearLayout
        var tvTransaction: TextView? = itemView.findViewById<View>(R.id.tvTransaction) as? TextView
        var tvProcessingFee: TextView? = itemView.findViewById<View>(R.id.tvProcessingFee) as? TextView
        var tvPaymentBy: TextView? = itemView.findViewById<View>(R.id.tvPaymentBy) as? TextView
        var tvPaymentDate: TextView? = itemView.findViewById<View>(R.id.tvPaymentDate) as? TextView
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val dataItem = data[position]
        // Only the exact strings "card" and "bank_account" get a label. Any other value, including
        // null, clears the text so a recycled row does not show the previous item's method.
        when(dataItem.sourceType){
            "card"-> holder.tvPaymentBy?.text = context.resources.getString(R.string.common_card)
            "bank_account"-> holder.tvPaymentBy?.text = context.resources.getString(R.string.payments_bank)
            else -> holder.tvPaymentBy?.text = null
        }

        // The trailing Z is matched as a literal, so no timezone shift is applied. A null created
        // leaves the date field empty.
        holder.tvPaymentDate?.text = null
        dataItem.created?.let { created ->
            holder.tvPaymentDate?.text = TimeUtil.convertFormatToFormatWithoutAnyTimezones(
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                "MMM d, yyyy",
                created
            )
        }
        holder.tvDescription?.text = BaseUtil.getPaymentDescription(context, dataItem.notes)

        holder.tvTransaction?.text = dataItem.transactionNo
        // A null totalPaidAmount gives a null string, which leaves the price text empty.
        val strPrice = dataItem.totalPaidAmount?.let { "$" + MathUtil.roundAndShowDouble(it.toDouble(), 2) }

        val price = dataItem.totalPaidAmount
        val transactionFee = dataItem.chargeAmount
        if(price != null && transactionFee != null) {
            // The fee is the total paid minus the charge amount. For example, total 105.0 and
            // charge 100.0 pass 5.0 to roundAndShowDouble with 2 places.
            val strProcessingFee = "$" + MathUtil.roundAndShowDouble((price - transactionFee).toDouble(), 2)
            holder.tvProcessingFee?.text = strProcessingFee
        } else {
            holder.tvProcessingFee?.text = null
        }
        holder.tvPrice?.text = strPrice
        // The error block is hidden on every bind and shown again only when gatewayError is set.
        holder.llErrorDescription?.gone()

        // Unknown statuses are shown as received
        holder.tvStatus?.text = dataItem.transactionStatusData?.status?.let {
            when (it) {
                "Pending" -> context.resources.getString(R.string.common_pending)
                "Completed" -> context.resources.getString(R.string.common_completed)
                "Failed" -> context.resources.getString(R.string.common_failed)
                "Refunded" -> context.resources.getString(R.string.payment_refunded)
                "Refund Pending" -> context.resources.getString(R.string.payment_refund_pending)
                "Refund Failed" -> context.resources.getString(R.string.payment_refund_failed)
                "Disputed" -> context.resources.getString(R.string.payment_disputed)
                "Dispute Won" -> context.resources.getString(R.string.payment_dispute_won)
                "Dispute Lost" -> context.resources.getString(R.string.payment_dispute_lost)
                "Dispute Warning Closed" -> context.resources.getString(R.string.payment_dispute_warning_closed)
                "Dispute Initiated" -> context.resources.getString(R.string.payment_dispute_initiated)
                else -> it
            }
        }
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse. That
        // error is caught so binding continues. If the color is unparsable or null, the text keeps
        // whatever color the recycled view already had.
        try {
            dataItem.transactionStatusData?.colourCode?.let { holder.tvStatus?.setTextColor(ColorStateList.valueOf(Color.parseColor(it))) }
        } catch (exp:IllegalArgumentException) {
            exp.printStackTrace()
        }

        if(dataItem.gatewayError != null){
            holder.tvDescriptionError?.text = dataItem.gatewayError
            holder.llErrorDescription?.visible()
        }

    }

    /**
     * viewType is ignored, so every row uses the same layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.item_history_payment_2, false))
    }

}
