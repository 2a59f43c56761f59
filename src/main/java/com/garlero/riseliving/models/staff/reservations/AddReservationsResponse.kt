/*
 * The booking that was made; msg is the server's confirmation text.
 */
package com.garlero.riseliving.models.staff.reservations

import com.garlero.riseliving.models.common.reservations.BookedReservationData
import com.google.gson.annotations.SerializedName

class AddReservationsResponse {
    @SerializedName("msg")
    var msg: String? = null

    @SerializedName("data")
    var data: BookedReservationData? = null
}
