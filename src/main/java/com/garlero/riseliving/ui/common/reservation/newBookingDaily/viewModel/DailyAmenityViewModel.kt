/*
 * Availability per day of an amenity booked by whole days, for the month that the request names.
 */
package com.garlero.riseliving.ui.common.reservation.newBookingDaily.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.reservations.AmenityDateAvailabilityResponse
import com.garlero.riseliving.ui.common.reservation.newBookingSlotBased.model.GetSlotAvailabilityRequest
import com.garlero.riseliving.ui.staff.reservations.reservationsDetails.ReservationsAPIHelper
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class DailyAmenityViewModel @Inject constructor() : ViewModel() {

    /**
     * Each call makes a fresh LiveData that is set once, when the callback runs. No handle is
     * kept, so the request cannot be cancelled from here.
     */
    fun observeOnDateAvailabilityResponse(request: GetSlotAvailabilityRequest): LiveData<AmenityDateAvailabilityResponse> {
        val liveData = MutableLiveData<AmenityDateAvailabilityResponse>()
        val call = App.serverResidentAPI.getAmenityDateAvailability(request.amenityId, request.startDate, request.endDate)
        ReservationsAPIHelper.request(call) { response, error ->
            liveData.value = (response ?: AmenityDateAvailabilityResponse().apply { message = error }).apply {
                loadedMonthYearString = request.loadedMonthYearString
            }
        }
        return liveData
    }
}
