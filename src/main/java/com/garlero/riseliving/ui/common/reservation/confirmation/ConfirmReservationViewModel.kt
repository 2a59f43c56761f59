/*
 * Runs three repository calls for confirming a reservation (ledger balance, adding a reservation
 * to the calendar, booking an amenity item), each in viewModelScope and each publishing into its
 * own LiveData. Every call first sets Result.Loading, then replaces it with the repository's
 * Result, so observers always see Loading before the outcome. The calls share no state, can run in
 * any order and are cancelled with the ViewModel.
 */
package com.garlero.riseliving.ui.common.reservation.confirmation

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.reservations.LedgerBalanceResponse
import com.garlero.riseliving.models.resident.reservations.AddReservationsRequest
import com.garlero.riseliving.models.resident.reservations.BookingItemRequest
import com.garlero.riseliving.models.resident.reservations.BookingItemResponse
import com.garlero.riseliving.models.staff.reservations.AddReservationsResponse
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class ConfirmReservationViewModel @Inject constructor(
    val context: Application,
    val repo: IConfirmReservationRepository,
) : AndroidViewModel(context) {
    /**
     * Each getLedgerBalance call overwrites this, so observers keep only the newest request's
     * state.
     */
    var ledgerBalanceLiveData = MutableLiveData<Result<LedgerBalanceResponse>>()
    var addReservationLiveData = MutableLiveData<Result<AddReservationsResponse>>()
    var bookAmenityItemLiveData = MutableLiveData<Result<BookingItemResponse>>()

    fun addReservationOnCalendar(request: AddReservationsRequest) {
        viewModelScope.launch {
            try {
                // Assigning value directly works because viewModelScope runs on the main thread,
                // and Loading is set before the suspending call starts.
                addReservationLiveData.value = Result.Loading
                addReservationLiveData.value = repo.addReservationOnCalendar(request)
            } catch (exception: Exception) {
                // A thrown Exception goes to postError on this same LiveData, which until then
                // still holds Loading.
                addReservationLiveData.postError(exception)
            }
        }
    }
    fun bookAmenityItem(request: BookingItemRequest) {
        viewModelScope.launch {
            try {
                bookAmenityItemLiveData.value = Result.Loading
                bookAmenityItemLiveData.value = repo.bookAmenityItem(request)
            } catch (exception: Exception) {
                bookAmenityItemLiveData.postError(exception)
            }
        }
    }
    fun getLedgerBalance() {
        viewModelScope.launch {
            try {
                ledgerBalanceLiveData.value = Result.Loading
                ledgerBalanceLiveData.value = repo.getLedgerBalance()
            } catch (exception: Exception) {
                ledgerBalanceLiveData.postError(exception)
            }
        }
    }
}
