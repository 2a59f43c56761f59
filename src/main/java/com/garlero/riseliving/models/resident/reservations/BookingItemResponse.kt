/*
 * The booking made by lending out an item.
 */
package com.garlero.riseliving.models.resident.reservations

import com.garlero.riseliving.models.common.reservations.BookedReservationData
import com.google.gson.annotations.SerializedName

class BookingItemResponse {
    @SerializedName("msg")
    var msg: String? = null

    @SerializedName("data")
    var data: BookedReservationData? = null
}
