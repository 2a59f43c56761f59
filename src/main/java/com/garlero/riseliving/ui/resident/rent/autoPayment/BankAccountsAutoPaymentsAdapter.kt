package com.garlero.riseliving.ui.resident.rent.autoPayment

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ItemAutoPaymentSourceBinding
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.resident.rent.bankAccounts.BankAccounts

/**
 * The bank accounts a payment can be made from, one row each with its status, the selected one
 * highlighted. Taps are caught by the caller (RvItemClickSupport), which sets isSelected and
 * notifies.
 */
class BankAccountsAutoPaymentsAdapter(
    var data: ArrayList<BankAccounts>,
    val context: Context
) : RecyclerView.Adapter<BankAccountsAutoPaymentsAdapter.AccountViewHolder>() {

    inner class AccountViewHolder(val binding: ItemAutoPaymentSourceBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(account: BankAccounts) {
            with(binding) {
                tvTitle.text = account.bankName
                tvNumber.text = "**** ${account.accountNumber}"
                tvStatus.text = account.status
                tvStatus.setVisible(account.status.isNotEmpty())
                ivSelected.setVisible(account.isSelected)
                layout.setBackgroundColor(ContextCompat.getColor(context,
                    if (account.isSelected) R.color.searchViewBackground else R.color.defaultThemeColor))
            }
        }
    }

    /** The rows, for a caller that clears their selection. */
    val accounts: List<BankAccounts>? get() = data

    /** The row marked selected, or null. */
    fun getSelectedAccount(): BankAccounts? = data.find { it.isSelected }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: AccountViewHolder, position: Int) {
        holder.bind(data[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountViewHolder =
        AccountViewHolder(ItemAutoPaymentSourceBinding.inflate(LayoutInflater.from(parent.context), parent, false))
}
