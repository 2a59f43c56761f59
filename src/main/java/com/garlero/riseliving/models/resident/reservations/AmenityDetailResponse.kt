/*
 * The detail call's answer for one amenity.
 */
package com.garlero.riseliving.models.resident.reservations

import com.garlero.riseliving.models.resident.common.AvailableReservationsItem
import com.google.gson.annotations.SerializedName

class AmenityDetailResponse {
    @SerializedName("msg")
    var msg: String? = null

    /**
     * Holds the amenity's full record as an AvailableReservationsItem, and stays null when the key
     * is absent.
     */
    @SerializedName("data")
    var data: AvailableReservationsItem? = null
}
