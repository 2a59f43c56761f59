/*
 * Reads amenities and bookings from the server, off the main thread.
 */
package com.garlero.riseliving.ui.resident.reservations.booked

import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.reservations.BookedReservationData
import com.garlero.riseliving.models.common.reservations.LedgerBalanceResponse
import com.garlero.riseliving.models.common.reservations.ReservationPageResponse
import com.garlero.riseliving.models.resident.reservations.AmenityDetailResponse
import com.garlero.riseliving.ui.common.login.repository.extractValue
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Every call switches to Dispatchers.IO, so the view models can call it from viewModelScope
 * without blocking the main thread. The server client is read from App.serverResidentAPI, so this
 * class has no injected dependencies.
 */
class ResidentReservationListRepository @Inject constructor() : IResidentReservationListRepository {

    /**
     * extractValue turns the server's response into the Result that callers observe.
     */
    override suspend fun getAmenityDetails(id: String): Result<AmenityDetailResponse> =
        withContext(Dispatchers.IO) { App.serverResidentAPI.getAmenityDetails(id).extractValue() }

    override suspend fun getLedgerBalance(): Result<LedgerBalanceResponse> =
        withContext(Dispatchers.IO) { App.serverResidentAPI.getLedgerBalance().extractValue() }

    override suspend fun getBookedReservations(
        userId: String?,
        page: Int,
        perPage: Int
    ): Result<ReservationPageResponse<BookedReservationData>> = withContext(Dispatchers.IO) {
        // Only the owner, page and page size are sent. The other five arguments of getReservations
        // are null, and userId may be null too.
        App.serverResidentAPI.getReservations(null, null, userId, null, null, null, page, perPage).extractValue()
    }
}
