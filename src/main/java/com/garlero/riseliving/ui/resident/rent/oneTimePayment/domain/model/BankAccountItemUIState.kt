/*
 * One bank account as the one-time payment list shows it: its id, masked number and whether it is
 * the chosen one; setBankAccountForPayment chooses the row at the given position.
 */
package com.garlero.riseliving.ui.resident.rent.oneTimePayment.domain.model

data class BankAccountItemUIState(
    val bankId: String,
    val bankAccountNumber: String,
    val isSelected: Boolean,
    val setBankAccountForPayment: (Int) -> Unit
)
