/*
 * Lists bank accounts for a one-time payment, one row per BankAccountItemUIState, and highlights
 * the row marked selected. The adapter keeps no selection state of its own: a tap passes the row's
 * position to the item's setBankAccountForPayment callback, and whatever handles it decides which
 * item becomes selected. The adapter never calls a notify method itself, so after data is
 * replaced, the caller must notify it before the rows redraw.
 */
package com.garlero.riseliving.ui.resident.rent.oneTimePayment.presentation

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ItemBankAccountPaymentBinding
import com.garlero.riseliving.ui.resident.rent.oneTimePayment.domain.model.BankAccountItemUIState

class BankAccountPaymentAdapter(
    var data: List<BankAccountItemUIState>,
    val context: Context,
) : RecyclerView.Adapter<BankAccountPaymentAdapter.BankAccountPaymentViewHolder>() {

    inner class BankAccountPaymentViewHolder(
        val binding: ItemBankAccountPaymentBinding,
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(uiState: BankAccountItemUIState) {
            with(binding) {
                tvAccountNumber.text = uiState.bankAccountNumber

                // Both highlight colours are set on every bind because row views are recycled, so
                // a row reused from a selected item would otherwise keep its highlight.
                if (uiState.isSelected) {
                    layout.setBackgroundColor(ContextCompat.getColor(context, R.color.searchViewBackground))
                } else if (!uiState.isSelected) {
                    layout.setBackgroundColor(ContextCompat.getColor(context, R.color.defaultThemeColor))
                }

                layout.setOnClickListener {
                    // The position is read when the tap happens, not captured at bind time, so it
                    // stays current if rows have moved since they were bound.
                    uiState.setBankAccountForPayment(bindingAdapterPosition)
                }
            }
        }
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: BankAccountPaymentViewHolder, position: Int) {
        holder.bind(data[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BankAccountPaymentViewHolder {
        val binding = ItemBankAccountPaymentBinding.inflate(LayoutInflater.from(parent.context))
        return BankAccountPaymentViewHolder(binding)
    }
}
