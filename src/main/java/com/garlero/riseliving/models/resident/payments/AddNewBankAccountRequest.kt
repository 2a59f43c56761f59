/*
 * Body for adding a bank account: a nested gateway token plus account holder, bank, processor and
 * account details, each mapped by Gson to its snake_case key.
 */
package com.garlero.riseliving.models.resident.payments

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AddNewBankAccountRequest {
    @Expose
    @SerializedName("gatewayToken")
    var gatewayToken = GatewayToken()

    /**
     * The non-null defaults, "individual" here and "US" for country, mean these two keys carry a
     * value even when the caller sets neither.
     */
    @SerializedName("account_holder_type")
    @Expose
    var accountHolderType: String = "individual"

    @SerializedName("bank_name")
    @Expose
    var bankName: String? = null

    @SerializedName("country")
    @Expose
    var country: String = "US"

    @SerializedName("account_holder_first_name")
    @Expose
    var accountHolderFirstName: String? = null

    @SerializedName("account_holder_last_name")
    @Expose
    var accountHolderLastName: String? = null

    @SerializedName("account_holder_email")
    @Expose
    var accountHolderEmail: String? = null

    /**
     * Under Gson's default settings a null field is left out of the JSON, so only the nullable
     * fields the caller fills in appear in the body.
     */
    @SerializedName("processor_token")
    @Expose
    var processorToken: String? = null

    @SerializedName("bank_account_type")
    @Expose
    var bankAccountType: String? = null

    @SerializedName("public_token")
    @Expose
    var publicToken: String? = null

    @SerializedName("account_id")
    @Expose
    var accountId: String? = null

    @SerializedName("account_number")
    @Expose
    var accountNumber: String? = null

    @SerializedName("routing_number")
    @Expose
    var routingNumber: String? = null

    @SerializedName("gateway_type")
    @Expose
    var gatewayType: Int? = null

    inner class GatewayToken {
        @SerializedName("id")
        @Expose
        var id: String? = null
    }

}
