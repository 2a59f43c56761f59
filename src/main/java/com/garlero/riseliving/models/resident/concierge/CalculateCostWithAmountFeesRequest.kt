package com.garlero.riseliving.models.resident.concierge

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** Asks what a service reservation costs when paid the given way. */
class CalculateCostWithAmountFeesRequest {
    @SerializedName("reservation_id")
    @Expose
    var reservationId: String? = null

    @SerializedName("payment_type")
    @Expose
    var paymentType: String? = null
}
