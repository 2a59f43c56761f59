/*
 * Staff reservation filter: optional date range and multi-date flag, plus amenity and status
 * lists.
 */
package com.garlero.riseliving.ui.common.reservation.amenity

data class StaffReservationFilterModel(
    var startDate: String?,
    var endDate: String?,
    var isMultipleDate: Boolean?,
    var listAmenity: ArrayList<String>,
    var listStatus: ArrayList<String>
)
