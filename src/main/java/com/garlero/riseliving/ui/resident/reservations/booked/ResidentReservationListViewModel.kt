/*
 * The resident's booked list: pages of their bookings, as LOADING, then the page or the error.
 */
package com.garlero.riseliving.ui.resident.reservations.booked

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.reservations.BookedReservationData
import com.garlero.riseliving.models.common.reservations.ReservationPageResponse
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class ResidentReservationListViewModel @Inject constructor(
    private val repo: IResidentReservationListRepository
) : ViewModel() {

    /**
     * Holds the latest page state. It is exposed read-only through bookedListLiveData, so only
     * this view model writes to it.
     */
    private val mutableBookedList = MutableLiveData<Result<ReservationPageResponse<BookedReservationData>>>()
    val bookedListLiveData: LiveData<Result<ReservationPageResponse<BookedReservationData>>> get() = mutableBookedList

    /**
     * Each call launches its own coroutine and earlier ones are not cancelled, so with overlapping
     * calls the last one to finish sets the final value.
     */
    fun getBookedReservations(userId: String?, page: Int, perPage: Int) {
        viewModelScope.launch {
            try {
                // viewModelScope runs on the main dispatcher, so both value assignments happen on
                // the main thread.
                mutableBookedList.value = Result.Loading
                mutableBookedList.value = repo.getBookedReservations(userId, page, perPage)
            } catch (e: Exception) {
                // An exception from the repository becomes an Error state rather than ending the
                // coroutine silently.
                mutableBookedList.value = Result.Error(e)
            }
        }
    }
}
