/*
 * Loads amenity details and the ledger balance through the reservation repository, and exposes
 * each one as LiveData. Each value goes to Loading first, then to the repository's Result, or to
 * an Error that wraps any thrown exception. Both fetches run in viewModelScope, so they are
 * cancelled when the ViewModel is cleared.
 */
package com.garlero.riseliving.ui.common.reservation.amenity

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.reservations.LedgerBalanceResponse
import com.garlero.riseliving.models.resident.reservations.AmenityDetailResponse
import com.garlero.riseliving.ui.resident.reservations.booked.IResidentReservationListRepository

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.launch

@HiltViewModel
class AmenityDetailsViewModel @Inject constructor(
    val context: Application,
    val repo: IResidentReservationListRepository
) : AndroidViewModel(context) {

    /**
     * The backing field stays private so only this class posts amenity results, and observers read
     * it through the read-only view below.
     */
    private val mutableAmenityDetailLiveData = MutableLiveData<Result<AmenityDetailResponse>>()
    val amenityDetailLiveData: LiveData<Result<AmenityDetailResponse>> get() = mutableAmenityDetailLiveData

    /**
     * This is a public mutable var, so outside code can post values to it or replace the holder
     * itself.
     */
    var ledgerBalanceLiveData: MutableLiveData<Result<LedgerBalanceResponse>> = MutableLiveData()


    fun getAmenityDetails(id: String) {
        viewModelScope.launch {
            try {
                // Loading is posted before the suspending call so observers can show progress.
                // Setting value directly is allowed because viewModelScope dispatches on the main
                // thread.
                mutableAmenityDetailLiveData.value = Result.Loading
                mutableAmenityDetailLiveData.value = repo.getAmenityDetails(id)
            } catch (e: Exception) {
                // A repository exception becomes Result.Error, so observers get a final state
                // after Loading instead of a crash.
                mutableAmenityDetailLiveData.value = Result.Error(e)
            }
        }
    }


    fun getLedgerBalance() {
        viewModelScope.launch {
            try {
                ledgerBalanceLiveData.value = Result.Loading
                ledgerBalanceLiveData.value = repo.getLedgerBalance()
            } catch (e: Exception) {
                ledgerBalanceLiveData.value = Result.Error(e)
            }
        }
    }
}
