/*
 * The items of one non-calendar amenity.
 */
package com.garlero.riseliving.models.resident.reservations

import com.google.gson.annotations.SerializedName

class AmenityNonCalendarListResponse {
    @SerializedName("msg")
    var msg: String? = null

    /**
     * Starts empty, so a reply without a data key leaves an empty list, not null.
     */
    @SerializedName("data")
    var data: ArrayList<AmenityNonCalendarItem> = arrayListOf()
}
