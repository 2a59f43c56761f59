/*
 * Availability of an amenity per day of one month: holidays, how much of each day is reserved
 * (0, 50 or 100 percent; check-in and check-out flags for half-reserved days). loadedMonthYearString
 * echoes the month key that the request carried (such as "2024-3"), and message is set on failure.
 */
package com.garlero.riseliving.models.common.reservations

import com.google.gson.annotations.SerializedName

class AmenityDateAvailabilityResponse {
    @SerializedName("data")
    var data: Data? = null

    /** Null when the request failed. */
    val dateAvailabilityList: ArrayList<DateAvailabilityDetail>?
        get() = data?.results

    var loadedMonthYearString: String? = null

    var message: String? = null

    class DateAvailabilityDetail {
        @SerializedName("date")
        var date: String? = null

        @SerializedName("is_holiday")
        var isHoliday: Boolean = false

        @SerializedName("reserved_percentage")
        var reservedPercentage: Int? = null

        @SerializedName("is_checkin_available")
        var isCheckinAvailable: Boolean? = null

        @SerializedName("is_checkout_available")
        var isCheckoutAvailable: Boolean? = null
    }

    class Data {
        @SerializedName("results")
        var results: ArrayList<DateAvailabilityDetail>? = null
    }
}
