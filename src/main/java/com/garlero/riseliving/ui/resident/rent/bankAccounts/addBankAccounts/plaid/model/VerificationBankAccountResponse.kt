/*
 * Gson model for the bank-account verification reply: a status code, a message, and a nested
 * result carrying the processor and Stripe bank-account tokens.
 */
package com.garlero.riseliving.ui.resident.rent.bankAccounts.addBankAccounts.plaid.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class VerificationBankAccountResponse {

    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("result")
    @Expose
    var result: VerificationBankAccountResult? = null

    /**
     * Every token is nullable and stays null when its key is missing from the reply.
     */
    class VerificationBankAccountResult {
        @SerializedName("processor_token")
        @Expose
        var processorToken: String? = null

        @SerializedName("stripe_bank_account_token")
        @Expose
        var stripeBankAccountToken: String? = null
    }
}
