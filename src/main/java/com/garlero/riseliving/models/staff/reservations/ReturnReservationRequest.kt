/*
 * Marks a lent item of a booking as returned.
 */
package com.garlero.riseliving.models.staff.reservations

import com.google.gson.annotations.SerializedName

class ReturnReservationRequest {
    @SerializedName("service_id")
    var serviceId: String? = null

    @SerializedName("item_id")
    var itemId: String? = null

    @SerializedName("user_id")
    var userId: String? = null
}
