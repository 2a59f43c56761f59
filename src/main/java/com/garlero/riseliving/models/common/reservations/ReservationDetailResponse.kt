/*
 * One booking as the detail and action calls return it.
 */
package com.garlero.riseliving.models.common.reservations

import com.google.gson.annotations.SerializedName

class ReservationDetailResponse {
    @SerializedName("msg")
    var msg: String? = null

    @SerializedName("data")
    var data: BookedReservationData? = null
}
