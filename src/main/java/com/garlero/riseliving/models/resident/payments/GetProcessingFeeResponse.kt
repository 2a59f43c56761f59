/*
 * Gson fills each fee as a nullable Double, so a fee the JSON leaves out reads as null, not zero.
 */
package com.garlero.riseliving.models.resident.payments

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The fees that a payment of a given amount and source would carry. */
class GetProcessingFeeResponse {
    @SerializedName("code")
    @Expose
    var code: Int? = null

    /**
     * The processing fee is its own key, apart from the admin, gateway and property fees, and
     * nothing here adds them up.
     */
    @SerializedName("processing_fee")
    @Expose
    var processingFee: Double? = null

    @SerializedName("admin_fee")
    @Expose
    var adminFee: Double? = null

    @SerializedName("gateway_fee")
    @Expose
    var gatewayFee: Double? = null

    @SerializedName("property_fee")
    @Expose
    var propertyFee: Double? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    /**
     * Unlike the server fields above, it has no Gson annotations.
     */
    var errorMessage: String? = null
}
