package com.garlero.riseliving.models.resident.payments

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The resident's saved auto-payment: its day, whether it is on, and the card or account it pays from. */
class GetRecurringPaymentsInfoResponse {
    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("data")
    @Expose
    var data: Data? = null

    class Data {
        @SerializedName("payment_date")
        @Expose
        var date: String? = null

        @SerializedName("is_active")
        @Expose
        var status: Boolean? = null

        /** "credit_debit_card" or "bank_account". */
        @SerializedName("payment_type")
        @Expose
        var paymentType: String? = null

        @SerializedName("card_id")
        @Expose
        var cardId: String? = null

        @SerializedName("bank_id")
        @Expose
        var bankId: String? = null

        @SerializedName("amount")
        @Expose
        var amount: String? = null
    }
}
