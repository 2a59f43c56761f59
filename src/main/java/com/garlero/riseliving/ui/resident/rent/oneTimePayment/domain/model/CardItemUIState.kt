/*
 * One saved card as the one-time payment list shows it: its id, masked number, brand (for the
 * logo) and whether it is the chosen one; setCardForPayment chooses the row at the given position.
 */
package com.garlero.riseliving.ui.resident.rent.oneTimePayment.domain.model

data class CardItemUIState(
    val cardId: String,
    val cardNumber: String,
    val cardLogoType: String,
    val isSelected: Boolean,
    val setCardForPayment: (Int) -> Unit
)
