/*
 * Takes the saved-accounts result. On a non-empty error it shows a snack bar and does nothing
 * else. Otherwise it stores the data, rebuilds the card and bank lists, and restores the
 * auto-payment selection. It then checks the active list for emptiness and refreshes the button
 * and terms text.
 */
package com.garlero.riseliving.ui.resident.rent.autoPayment

import com.garlero.riseliving.models.common.user.BankAccountList

class AutoPaymentSavedAccountsHandler(private val activity: AutoPaymentActivity) : (BankAccountList) -> Unit {
    override fun invoke(bankAccountList: BankAccountList) {
        if (bankAccountList.errorMessage?.isNotEmpty() == true) {
            activity.showSnackBarWithAction(bankAccountList.errorMessage)
        } else {
            // accountsData must be stored before initCards and initBankAccounts, which run next.
            activity.accountsData = bankAccountList.data
            activity.initCards()
            activity.initBankAccounts()

            // Runs after both lists are built so that the stored selection can be applied to them.
            activity.setCardSelectedForAutoPayment()

            // Only the list for the current paymentType is checked, and other types check neither
            // list.
            if (activity.paymentType == "credit_debit_card") {
                activity.checkCardsListToEmpty()
            } else if (activity.paymentType == "bank_account") {
                activity.checkAccountsListToEmpty()
            }

            activity.setPaymentButtonAndTermsText()
        }
    }
}
