package com.garlero.riseliving.ui.resident.rent.autoPayment

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ItemAutoPaymentSourceBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.resident.rent.cards.Card

/**
 * The saved cards a payment can be made with, one row each, the selected one highlighted. Taps
 * are caught by the caller (RvItemClickSupport), which sets isSelected and notifies.
 */
class CartsAutoPaymentsAdapter(
    var data: ArrayList<Card>,
    val context: Context
) : RecyclerView.Adapter<CartsAutoPaymentsAdapter.CardViewHolder>() {

    inner class CardViewHolder(val binding: ItemAutoPaymentSourceBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(card: Card) {
            with(binding) {
                tvTitle.text = card.type
                tvNumber.text = "**** ${card.number}"
                tvStatus.gone()
                ivSelected.setVisible(card.isSelected)
                layout.setBackgroundColor(ContextCompat.getColor(context,
                    if (card.isSelected) R.color.searchViewBackground else R.color.defaultThemeColor))
            }
        }
    }

    /** The rows, for a caller that clears their selection. */
    val cards: List<Card>? get() = data

    /** The row marked selected, or null. */
    fun getSelectedAccount(): Card? = data.find { it.isSelected }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
        holder.bind(data[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder =
        CardViewHolder(ItemAutoPaymentSourceBinding.inflate(LayoutInflater.from(parent.context), parent, false))
}
