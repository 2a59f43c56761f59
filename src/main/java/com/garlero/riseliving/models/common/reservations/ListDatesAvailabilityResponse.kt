/*
 * The days of one month that an hourly amenity can be booked on, with how much of each is taken;
 * message is set on failure.
 */
package com.garlero.riseliving.models.common.reservations

import com.google.gson.annotations.SerializedName

class ListDatesAvailabilityResponse {
    @SerializedName("data")
    var data: Data? = null

    /** Null when the request failed. */
    val availableDates: ArrayList<AmenityDateAvailabilityResponse.DateAvailabilityDetail>?
        get() = data?.results

    var loadedMonthYearString: String? = null

    var message: String? = null

    class Data {
        @SerializedName("results")
        var results: ArrayList<AmenityDateAvailabilityResponse.DateAvailabilityDetail>? = null
    }
}
