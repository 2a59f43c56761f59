package com.garlero.riseliving.models.resident.concierge

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The order that a paid service booking made. */
class ReservationServicePaymentItem {
    @SerializedName("order_id")
    @Expose
    var orderId: String? = null

    @SerializedName("concierge_vendor_id")
    @Expose
    var conciergeVendorId: String? = null
}
