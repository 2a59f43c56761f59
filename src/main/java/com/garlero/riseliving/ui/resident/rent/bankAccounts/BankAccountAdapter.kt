/*
 * Binds each BankAccount of data to a row and hands row taps to the listener given to setListener.
 * The adapter never changes data itself. The owner edits the list and then notifies the adapter,
 * because the positions it hands out index into data.
 */
package com.garlero.riseliving.ui.resident.rent.bankAccounts

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ItemBankAccountBinding
import com.garlero.riseliving.models.common.user.BankAccount
import com.garlero.riseliving.setVisible

/**
 * The resident's saved bank accounts with their status. A tap on a row picks it (only when the
 * list was opened to choose one); each row can be made the default or deleted. The listener gets
 * the row's position at tap time.
 */
class BankAccountAdapter(
    var data: ArrayList<BankAccount>,
    val context: Context,
    val isChoice: Boolean
) : RecyclerView.Adapter<BankAccountAdapter.BankAccountViewHolder>() {

    /**
     * Null until setListener runs, so taps before then are dropped by the safe calls below.
     */
    private var listener: BankAccountAdapterListener? = null

    fun setListener(listener: BankAccountAdapterListener) {
        this.listener = listener
    }

    inner class BankAccountViewHolder(val binding: ItemBankAccountBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(account: BankAccount) {
            with(binding) {
                tvBankName.text = account.bankName
                // A null last four still shows the mask, as "**** ".
                tvAccountNumber.text = "**** ${account.accountLastFourNumber ?: ""}"
                tvStatus.text = account.status
                // The status line is hidden when the status is null or empty.
                tvStatus.setVisible(!account.status.isNullOrEmpty())
                // Only isDefaultSource == true counts as default. A null value reads as not
                // default, so that row offers make default.
                tvDefault.text = context.getString(
                    if (account.isDefaultSource == true) R.string.payments_default else R.string.payments_make_default)
                // The current default's button is disabled, so it cannot be set as default again.
                tvDefault.isEnabled = account.isDefaultSource != true

                // Listeners are set again on every bind and replace those of the holder's earlier
                // row. bindingAdapterPosition is read at tap time and can be
                // RecyclerView.NO_POSITION while the row is being removed.
                if (isChoice) layout.setOnClickListener { listener?.onClickItem(bindingAdapterPosition) }
                tvDefault.setOnClickListener { listener?.onClickDefault(bindingAdapterPosition) }
                tvDelete.setOnClickListener { listener?.onClickDelete(bindingAdapterPosition) }
            }
        }
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: BankAccountViewHolder, position: Int) {
        holder.bind(data[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BankAccountViewHolder =
        BankAccountViewHolder(ItemBankAccountBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    interface BankAccountAdapterListener {
        fun onClickItem(position: Int)
        fun onClickDelete(position: Int)
        fun onClickDefault(position: Int)
    }
}
