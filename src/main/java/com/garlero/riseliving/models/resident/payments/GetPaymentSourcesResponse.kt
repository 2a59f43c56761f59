package com.garlero.riseliving.models.resident.payments

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** Which gateway the property takes ACH and card payments through (0: none). */
class GetPaymentSourcesResponse {
    @SerializedName("msg")
    @Expose
    var msg: String? = null

    @SerializedName("data")
    @Expose
    var data: PaymentSources? = null

    var errorMessage: String? = null

    class PaymentSources {
        @SerializedName("ach_payment_source")
        @Expose
        var achPaymentSource: Int? = null

        @SerializedName("card_payment_source")
        @Expose
        var cardPaymentSource: Int? = null

        /** The Adyen card form's client key and environment ("Test" or live), for a card source of 3 (Adyen). */
        @SerializedName("adyen_client_key")
        @Expose
        var adyenClientKey: String? = null

        @SerializedName("adyen_environment")
        @Expose
        var adyenEnvironment: String? = null
    }
}
