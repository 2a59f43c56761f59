/*
 * Asks for an amenity's availability between startDate and endDate (UTC ISO strings): per day for
 * the calendar, or per slot. hourlyTimeSlotRequest asks for the hourly grid, which runs on into
 * dateForOvernight (yyyy-MM-dd) for bookings that end after midnight. loadedMonthYearString (such
 * as "2024-3") is handed back with the day list, so the calendar knows which month it holds.
 */
package com.garlero.riseliving.ui.common.reservation.newBookingSlotBased.model

class GetSlotAvailabilityRequest {
    var amenityId: String? = null
    var startDate: String? = null
    var endDate: String? = null
    var loadedMonthYearString: String? = null
    var hourlyTimeSlotRequest: Boolean = false
    var dateForOvernight: String? = null
}
