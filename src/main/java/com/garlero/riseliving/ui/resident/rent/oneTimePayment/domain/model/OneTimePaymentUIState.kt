/*
 * Holds the visibility flags a one-time payment screen uses for its card and bank lists, empty
 * messages and buttons, plus loading, error and revoked state; every field defaults to hidden,
 * false or null.
 */
package com.garlero.riseliving.ui.resident.rent.oneTimePayment.domain.model

data class OneTimePaymentUIState(
    val showCreditCardsRecyclerView: Boolean = false,
    val showBankAccountsRecyclerView: Boolean = false,
    val showNoCardsAddedMessage: Boolean = false,
    val showNoBankAccountsAddedMessage: Boolean = false,
    val showPayViaCardButton: Boolean = false,
    val showPayViaBankButton: Boolean = false,
    val showManageCardsButton: Boolean = false,
    val showManageBankAccountsButton: Boolean = false,
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
    val showMakePayment: Boolean = false,
    val isStripeRevoked: Boolean = false
)
