package com.garlero.riseliving.models.resident.payments

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The resident's auto-payment setting, as saved or as read back. data is never null: a resident
 * without a setting gets one whose id is null.
 */
class SaveRecurringPaymentsDetailsResponse {
    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("err")
    @Expose
    var err: String? = null

    @SerializedName("data")
    @Expose
    var data: Data = Data()

    class Data {
        @SerializedName("_id")
        @Expose
        var id: String? = null

        @SerializedName("bank_id")
        @Expose
        var bankId: String? = null

        @SerializedName("card_id")
        @Expose
        var cardId: String? = null

        /** The day of the month the payment is made on, e.g. "1" or "28". */
        @SerializedName("payment_date")
        @Expose
        var paymentDate: String? = null

        @SerializedName("amount")
        @Expose
        var amount: Double = 0.0

        @SerializedName("is_active")
        @Expose
        var isActive: Boolean? = null
    }
}
