/*
 * Runs four separate payment fetches for the UI. Each one pairs a private MutableLiveData with a
 * read-only LiveData getter, so only this class can emit values. Every fetch method launches a
 * coroutine in viewModelScope, sets Result.Loading, then replaces it with the Result the injected
 * repository returns, or with Result.Error if the call throws. The four streams share no state and
 * can be requested in any order.
 */
package com.garlero.riseliving.ui.resident.rent.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.resident.payments.GetPaymentSourcesResponse
import com.garlero.riseliving.ui.resident.rent.model.BiltPaymentUrlResponse
import com.garlero.riseliving.ui.resident.rent.model.PaymentDueAmountResponse
import com.garlero.riseliving.ui.resident.rent.model.PaymentusPaymentUrlResponse
import com.garlero.riseliving.ui.resident.rent.repository.IPaymentRepository

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.launch

@HiltViewModel
class PaymentViewModel @Inject constructor(private val repo: IPaymentRepository) : ViewModel() {
    /**
     * Observers of this stream see the latest Result set here, so a Loading or Error value from
     * the last call stays visible until the next call.
     */
    private val mutableDueAmountLiveData = MutableLiveData<Result<PaymentDueAmountResponse>>()
    val paymentDueAmountLiveData: LiveData<Result<PaymentDueAmountResponse>> get() = mutableDueAmountLiveData

    private val mutableBiltPaymentInfoLiveData = MutableLiveData<Result<BiltPaymentUrlResponse>>()
    val biltPaymentInfoLiveData: LiveData<Result<BiltPaymentUrlResponse>> get() = mutableBiltPaymentInfoLiveData

    private val mutablePaymentusPaymentInfoLiveData =
        MutableLiveData<Result<PaymentusPaymentUrlResponse>>()
    val paymentusPaymentInfoLiveData: LiveData<Result<PaymentusPaymentUrlResponse>> get() = mutablePaymentusPaymentInfoLiveData
    private val mutablePaymentSourceResponseLiveData = MutableLiveData<Result<GetPaymentSourcesResponse>>()
    val paymentSourceLiveData: LiveData<Result<GetPaymentSourcesResponse>> get() = mutablePaymentSourceResponseLiveData
    /**
     * Each call starts an independent coroutine and does not cancel an earlier one, so the
     * repository call that finishes last sets the final value.
     */
    fun getBiltPaymentInformation() {
        viewModelScope.launch {
            try {
                // Loading is set before the suspend call so observers can show progress.
                // viewModelScope runs on the main dispatcher, which assigning value directly
                // requires.
                mutableBiltPaymentInfoLiveData.value = Result.Loading
                mutableBiltPaymentInfoLiveData.value = repo.getBiltPaymentUrl()
            } catch (e: Exception) {
                // A thrown Exception is wrapped here rather than crashing. A failure the
                // repository returns as a Result reaches observers unchanged through the line
                // above.
                mutableBiltPaymentInfoLiveData.value = Result.Error(e)
            }
        }
    }

    fun getPaymentDueAmount() {
        viewModelScope.launch {
            try {
                mutableDueAmountLiveData.value = Result.Loading
                mutableDueAmountLiveData.value = repo.getDueAmount()
            } catch (e: Exception) {
                mutableDueAmountLiveData.value = Result.Error(e)
            }
        }
    }

    fun getPaymentusPaymentInformation() {
        viewModelScope.launch {
            try {
                mutablePaymentusPaymentInfoLiveData.value = Result.Loading
                mutablePaymentusPaymentInfoLiveData.value = repo.getPaymentusPaymentUrl()
            } catch (e: Exception) {
                mutablePaymentusPaymentInfoLiveData.value = Result.Error(e)
            }
        }
    }

    /**
     * Fetches saved payment sources with the same Loading-then-result sequence. The coroutine
     * belongs to viewModelScope, so it ends when the ViewModel is cleared.
     */
    fun getPaymentSource() {
        viewModelScope.launch {
            try {
                mutablePaymentSourceResponseLiveData.value = Result.Loading
                mutablePaymentSourceResponseLiveData.value = repo.getPaymentSource()
            } catch (e: Exception) {
                mutablePaymentSourceResponseLiveData.value = Result.Error(e)
            }
        }
    }
}
