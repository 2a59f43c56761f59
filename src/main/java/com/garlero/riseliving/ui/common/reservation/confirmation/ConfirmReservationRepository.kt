/*
 * Sends the booking confirmation's calls to the server, off the main thread.
 */
package com.garlero.riseliving.ui.common.reservation.confirmation

import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.reservations.LedgerBalanceResponse
import com.garlero.riseliving.models.resident.reservations.AddReservationsRequest
import com.garlero.riseliving.models.resident.reservations.BookingItemRequest
import com.garlero.riseliving.models.resident.reservations.BookingItemResponse
import com.garlero.riseliving.models.staff.reservations.AddReservationsResponse
import com.garlero.riseliving.ui.common.login.repository.extractValue
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Each call switches to Dispatchers.IO, makes one call through App.serverResidentAPI and turns the
 * response into a Result with extractValue, so callers on the main thread can suspend on it
 * without blocking the UI.
 */
class ConfirmReservationRepository @Inject constructor() : IConfirmReservationRepository {

    override suspend fun addReservationOnCalendar(request: AddReservationsRequest): Result<AddReservationsResponse> =
        withContext(Dispatchers.IO) { App.serverResidentAPI.addReservation(request).extractValue() }

    /**
     * The item id goes into the call as its own argument and also travels inside the request body.
     */
    override suspend fun bookAmenityItem(request: BookingItemRequest): Result<BookingItemResponse> =
        withContext(Dispatchers.IO) { App.serverResidentAPI.bookAmenityItem(request.itemId, request).extractValue() }

    /**
     * Takes no arguments; the server decides whose ledger balance it returns.
     */
    override suspend fun getLedgerBalance(): Result<LedgerBalanceResponse> =
        withContext(Dispatchers.IO) { App.serverResidentAPI.getLedgerBalance().extractValue() }
}
