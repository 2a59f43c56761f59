/*
 * Loads an hourly amenity's bookable days, its hourly grid between two days, and the price of a
 * span. Each call returns a new LiveData that gets the answer once; a failure becomes an answer that
 * carries only the error message. cancelRequest drops the request in flight.
 */
package com.garlero.riseliving.ui.common.reservation.newHourlyAmenity.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.reservations.BookingCostPriceResponse
import com.garlero.riseliving.models.common.reservations.ListDatesAvailabilityResponse
import com.garlero.riseliving.models.common.reservations.ListSlotAvailabilityResponse
import com.garlero.riseliving.ui.common.reservation.newBookingSlotBased.model.GetBookingCostPriceRequest
import com.garlero.riseliving.ui.common.reservation.newBookingSlotBased.model.GetSlotAvailabilityRequest
import com.garlero.riseliving.ui.staff.reservations.reservationsDetails.ReservationsAPIHelper
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import retrofit2.Call

@HiltViewModel
class HourlyAmenityViewModel @Inject constructor() : ViewModel() {

    /**
     * Holds only the most recent of the three requests. Any new request replaces it, so
     * cancelRequest cannot reach an older request still in flight.
     */
    private var currentCall: Call<*>? = null

    /**
     * Asks for the list of bookable days, unlike the slot view model, which asks for per-day
     * availability.
     */
    fun observeOnDateAvailabilityResponse(request: GetSlotAvailabilityRequest): LiveData<ListDatesAvailabilityResponse?>? {
        val liveData = MutableLiveData<ListDatesAvailabilityResponse?>()
        val call = App.serverResidentAPI.getAmenityDatesAvailability(request.amenityId, request.startDate, request.endDate)
        currentCall = ReservationsAPIHelper.request(call) { response, error ->
            liveData.value = (response ?: ListDatesAvailabilityResponse().apply { message = error }).apply {
                loadedMonthYearString = request.loadedMonthYearString
            }
        }
        return liveData
    }

    /**
     * Always returns a LiveData despite the nullable type.
     */
    fun observeOnHourlySlotAvailabilityResponse(request: GetSlotAvailabilityRequest): LiveData<ListSlotAvailabilityResponse>? {
        val liveData = MutableLiveData<ListSlotAvailabilityResponse>()
        // Both hourlyTimeSlotRequest and dateForOvernight are forwarded, so the grid can run past
        // midnight into the given day.
        val call = App.serverResidentAPI.getSlotAvailability(
            request.amenityId, request.startDate, request.endDate, request.hourlyTimeSlotRequest, request.dateForOvernight
        )
        // Replaces currentCall, so a date or price request still running can no longer be
        // cancelled.
        currentCall = ReservationsAPIHelper.request(call) { response, error ->
            liveData.value = response ?: ListSlotAvailabilityResponse().apply { message = error }
        }
        return liveData
    }

    fun observeOnBookingCostPriceResponse(request: GetBookingCostPriceRequest): LiveData<BookingCostPriceResponse>? {
        // Each price request gets its own LiveData, so an answer arriving late never lands on a
        // newer request's observer.
        val liveData = MutableLiveData<BookingCostPriceResponse>()
        val call = App.serverResidentAPI.getBookingCostPrice(request.amenityId, request)
        currentCall = ReservationsAPIHelper.request(call) { response, error ->
            liveData.value = response ?: BookingCostPriceResponse().apply { message = error }
        }
        return liveData
    }

    fun cancelRequest() {
        // Clears the held call after cancelling, so a second cancelRequest does nothing.
        currentCall?.cancel()
        currentCall = null
    }
}
