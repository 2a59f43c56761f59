/*
 * The resident's booking confirmation: the ledger balance that a booking paid later is added to.
 */
package com.garlero.riseliving.ui.resident.reservations.confirm.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.reservations.LedgerBalanceResponse
import com.garlero.riseliving.ui.common.reservation.confirmation.IConfirmReservationRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class ReservationConfirmViewModel @Inject constructor(
    private val repo: IConfirmReservationRepository
) : ViewModel() {

    /**
     * Left public and mutable so the confirmation screen can observe it. It holds Loading, then
     * the repository's result or an Error.
     */
    val ledgerBalanceLiveData = MutableLiveData<Result<LedgerBalanceResponse>>()

    /**
     * Every call sets Loading first. The value is set on the main thread, because viewModelScope
     * uses the main dispatcher.
     */
    fun getLedgerBalance() {
        viewModelScope.launch {
            try {
                ledgerBalanceLiveData.value = Result.Loading
                ledgerBalanceLiveData.value = repo.getLedgerBalance()
            } catch (e: Exception) {
                // A thrown exception is wrapped like a failed result, so the observer handles just
                // one kind of state.
                ledgerBalanceLiveData.value = Result.Error(e)
            }
        }
    }
}
