package com.garlero.riseliving.ui.resident.rent.bankAccounts.addBankAccounts.plaid.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** A Plaid Link token made by the server for this app. */
class LinkTokenResponse {
    @SerializedName("msg")
    @Expose
    var msg: String? = null

    @SerializedName("data")
    @Expose
    var data: LinkTokenData? = null

    class LinkTokenData {
        @SerializedName("link_token")
        @Expose
        var linkToken: String? = null
    }
}
