package com.garlero.riseliving.ui.resident.concierge.vendorDetails.cartDetails

/** The cart screen as its payment module talks to it. */
interface CartContract {
    interface IView {
        /** Recomputes the total with the fees of the chosen card or account. */
        fun calculateCostWithAmountFees()

        /** Whether a card or bank account is now chosen, so the pay button can follow. */
        fun paymentCardAccountSelected(isSelected: Boolean)

        /** Opens the add-card or add-account screen for "credit_debit_card" or "bank_account". */
        fun openAddPaymentScreen(paymentType: String)
    }
}
