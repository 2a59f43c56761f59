/*
 * Shows ledger entries as RecyclerView rows, one ItemLedgerBinding per entry. onCreateViewHolder
 * inflates a row, and onBindViewHolder passes the entry at that position to ViewHolder.bind, which
 * fills the date, description and the payment or charge column. The adapter reads data directly on
 * every count and bind, so a caller that changes that list in place must notify the adapter.
 */
package com.garlero.riseliving.ui.resident.rent.ledgers

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ItemLedgerBinding
import com.garlero.riseliving.models.resident.payments.LedgersItem
import com.garlero.riseliving.ui.util.MathUtil
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.TimeUtil

class LedgersAdapter(
    val context: Context,
    var data: List<LedgersItem>,
    val dbHelper: DBHelper
) : RecyclerView.Adapter<LedgersAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding =
            ItemLedgerBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // The holder gets the adapter's context rather than parent.context and uses it for string
        // lookups in bind.
        return ViewHolder(context, binding)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // position is always within 0 until data.size, because getItemCount reports data.size.
        holder.bind(data[position])
    }

    class ViewHolder(val context: Context, val binding: ItemLedgerBinding) :
        RecyclerView.ViewHolder(binding.root) {

        @SuppressLint("SetTextI18n")
        fun bind(item: LedgersItem) {
            // A null date leaves tvDate empty. The input is a UTC timestamp with milliseconds
            // and a literal Z, shown as month abbreviation, day and year.
            binding.tvDate.text = null
            item.date?.let {
                binding.tvDate.text = TimeUtil.convertFormatToFormatWithTimezone(
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                    "MMM d, yyyy",
                    it
                )
            }

            // BaseUtil.getPaymentDescription receives notes as they are, including null.
            binding.tvDescription.text =
                BaseUtil.getPaymentDescription(context, item.notes)
            // Each known type fills its own column and marks the other N/A. A type other than
            // "payment" or "charge" leaves both columns empty.
            binding.tvPayments.text = null
            binding.tvCharges.text = null
            when (item.type) {
                "payment" -> {
                    item.amount?.let {
                        // The amount passes through Float before being widened to Double for
                        // rounding, so it carries only single precision. The text is a literal
                        // dollar sign, then the prefix from MathUtil.showSign, then the value
                        // rounded to two places.
                        val amount = it.toFloat()
                        binding.tvPayments.text = "$${MathUtil.showSign(amount)}${MathUtil.roundAndShowDouble(amount.toDouble(), 2)}"
                    }
                    // With a null amount the payment column stays empty while charges still shows
                    // N/A.
                    binding.tvCharges.text = context.getString(R.string.common_na)
                }

                "charge" -> {
                    item.amount?.let {
                        val amount = it.toFloat()
                        binding.tvCharges.text = "$${MathUtil.showSign(amount)}${MathUtil.roundAndShowDouble(amount.toDouble(), 2)}"
                    }
                    // The same as the payment case with the columns swapped.
                    binding.tvPayments.text = context.getString(R.string.common_na)
                }
            }
        }
    }

}
