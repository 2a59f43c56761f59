/*
 * Lists saved cards for a one-time payment, one row per CardItemUIState, and highlights the row
 * marked selected. Row text comes from the cardUiState binding variable, while this code sets the
 * background and the brand logo. A tap hands the row's position to the item's setCardForPayment
 * callback, so selection changes happen outside the adapter. The adapter never calls a notify
 * method itself, so the caller must notify it after replacing data.
 */
package com.garlero.riseliving.ui.resident.rent.oneTimePayment.presentation

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ItemCardsPaymentBinding
import com.garlero.riseliving.ui.resident.rent.oneTimePayment.domain.model.CardItemUIState
import com.garlero.riseliving.utils.CreditCardsUtil

class CardPaymentAdapter(
    var data: List<CardItemUIState>,
    val context: Context,
) : RecyclerView.Adapter<CardPaymentAdapter.CardPaymentViewHolder>() {

    inner class CardPaymentViewHolder(
        val binding: ItemCardsPaymentBinding,
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(uiState: CardItemUIState) {
            with(binding) {
                // Assigning the item to the binding variable lets the row layout fill its own
                // fields from it.
                cardUiState = uiState

                // The background is set in both cases because row views are recycled, so a stale
                // highlight from a previous item is always overwritten.
                if (uiState.isSelected) {
                    layout.setBackgroundColor(ContextCompat.getColor(binding.root.context, R.color.searchViewBackground))
                } else if (!uiState.isSelected) {
                    layout.setBackgroundColor(ContextCompat.getColor(binding.root.context, R.color.defaultThemeColor))
                }

                // CreditCardsUtil.getLogo maps the item's cardLogoType to a drawable resource ID.
                ivCardLogo.setImageResource(CreditCardsUtil.getLogo(uiState.cardLogoType))

                layout.setOnClickListener {
                    // The position is read when the tap happens, not captured at bind time, so it
                    // reflects any moves since the row was bound.
                    uiState.setCardForPayment(bindingAdapterPosition)
                }
            }
        }
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: CardPaymentViewHolder, position: Int) {
        holder.bind(data[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardPaymentViewHolder {
        val binding = ItemCardsPaymentBinding.inflate(LayoutInflater.from(parent.context))
        return CardPaymentViewHolder(binding)
    }
}
