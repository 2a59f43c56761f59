/*
 * Gson model of the Paymentus URL reply. The JSON's data object maps to paymentusUrlData, and each
 * field stays null when the server omits it.
 */
package com.garlero.riseliving.ui.resident.rent.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The address of the resident's Paymentus payment page. */
class PaymentusPaymentUrlResponse {
    @SerializedName("msg")
    @Expose
    var msg: String? = null

    @SerializedName("data")
    @Expose
    var paymentusUrlData: UrlData? = null

    class UrlData {
        @SerializedName("url")
        @Expose
        var url: String? = null
    }
}
