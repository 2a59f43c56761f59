/*
 * Makes a booking of a calendar amenity ("pay later": the amount is added to the ledger) and
 * publishes the booking or the error.
 */
package com.garlero.riseliving.ui.common.reservation.createreservation

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.resident.reservations.AddReservationsRequest
import com.garlero.riseliving.models.staff.reservations.AddReservationsResponse
import com.garlero.riseliving.ui.common.reservation.confirmation.IConfirmReservationRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Booking is started with addReservation; observers of addReservationLiveData first see Loading,
 * then the repository's Result, or Error if the call throws.
 */
@HiltViewModel
class CreateReservationViewModel @Inject constructor(
    private val repo: IConfirmReservationRepository
) : ViewModel() {

    val addReservationLiveData = MutableLiveData<Result<AddReservationsResponse>>()

    fun addReservation(request: AddReservationsRequest) {
        viewModelScope.launch {
            try {
                // Loading is published before the call so observers can show progress; values are
                // set directly because viewModelScope runs on the main thread.
                addReservationLiveData.value = Result.Loading
                addReservationLiveData.value = repo.addReservationOnCalendar(request)
            } catch (e: Exception) {
                // Turns an exception thrown during the call into an Error result instead of
                // letting it escape the coroutine.
                addReservationLiveData.value = Result.Error(e)
            }
        }
    }
}
