/*
 * Amenity and booking reads for the resident and staff reservation screens.
 */
package com.garlero.riseliving.ui.resident.reservations.booked

import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.reservations.BookedReservationData
import com.garlero.riseliving.models.common.reservations.LedgerBalanceResponse
import com.garlero.riseliving.models.common.reservations.ReservationPageResponse
import com.garlero.riseliving.models.resident.reservations.AmenityDetailResponse

interface IResidentReservationListRepository {
    suspend fun getAmenityDetails(id: String): Result<AmenityDetailResponse>

    suspend fun getLedgerBalance(): Result<LedgerBalanceResponse>

    /** One page of the user's bookings, soonest first. */
    suspend fun getBookedReservations(userId: String?, page: Int, perPage: Int): Result<ReservationPageResponse<BookedReservationData>>
}
