/*
 * The writes of the booking confirmation: booking a calendar amenity, lending out an item, and the
 * ledger balance shown before paying later.
 */
package com.garlero.riseliving.ui.common.reservation.confirmation

import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.reservations.LedgerBalanceResponse
import com.garlero.riseliving.models.resident.reservations.AddReservationsRequest
import com.garlero.riseliving.models.resident.reservations.BookingItemRequest
import com.garlero.riseliving.models.resident.reservations.BookingItemResponse
import com.garlero.riseliving.models.staff.reservations.AddReservationsResponse

interface IConfirmReservationRepository {
    suspend fun addReservationOnCalendar(request: AddReservationsRequest): Result<AddReservationsResponse>

    suspend fun bookAmenityItem(request: BookingItemRequest): Result<BookingItemResponse>

    suspend fun getLedgerBalance(): Result<LedgerBalanceResponse>
}
