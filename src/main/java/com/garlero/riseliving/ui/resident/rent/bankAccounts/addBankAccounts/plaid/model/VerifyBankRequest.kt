package com.garlero.riseliving.ui.resident.rent.bankAccounts.addBankAccounts.plaid.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** Exchanges a Plaid public token for the tokens the payment gateway takes. */
class VerifyBankRequest {
    @SerializedName("public_token")
    @Expose
    var publicToken: String? = null

    @SerializedName("account_id")
    @Expose
    var accountId: String? = null

    /** 1: Stripe, 2: Dwolla. */
    @SerializedName("gateway_type")
    @Expose
    var gatewayType: Int? = null
}
