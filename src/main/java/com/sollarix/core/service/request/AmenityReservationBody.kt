/*
 * Request body for reserving an amenity, giving resident, date, start and end time, guest count
 * and reservation name.
 */
package com.sollarix.core.service.request

data class AmenityReservationBody(
        private val amenityId: Long,
        private val residentId: Long,
        private val startTime: String,
        private val endTime: String,
        private val date: String,
        private val reservationName: String,
        private val guestCount: Int,
        private val amenityName: String
)
