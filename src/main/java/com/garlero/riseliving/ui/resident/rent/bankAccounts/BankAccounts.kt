package com.garlero.riseliving.ui.resident.rent.bankAccounts

import android.app.Activity
import android.content.Intent

/**
 * A bank account as a payment list shows it: text fields are never null (missing ones are ""),
 * isSelected marks the row picked for the payment.
 */
data class BankAccounts(
    var bankName: String,
    var currency: String,
    var routingNumber: String,
    var accountNumber: String,
    var status: String,
    var id: String,
    var stripeBankId: String,
    var isSelected: Boolean = false,
    var plaidBankVerificationFeeAmount: Double = 0.0,
    var applyCustomPlaidBankVerificationFee: Boolean = false,
    var plaidBankVerificationFeePaid: Boolean = false,
    var processingFeeBearerForPlaidVerification: String = ""
) {
    companion object {
        /** Opens the list where the resident manages the bank accounts. */
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, BankAccountListActivity::class.java))
        }
    }
}
