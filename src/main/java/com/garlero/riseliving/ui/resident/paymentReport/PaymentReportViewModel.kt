/*
 * Runs two work-order actions, closing a work order and updating its payment report, through the
 * injected repository inside viewModelScope. Both methods share one LiveData. Each call first
 * fills in missing amounts, then posts Loading, then posts the repository's result, or Failure if
 * the repository throws. Observers read that stream through workOrderDetailsEvent, so results from
 * both actions arrive on the same channel and a later call replaces the earlier value.
 */
package com.garlero.riseliving.ui.resident.paymentReport

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.workorders.WorkOrderEmergencyUpdateCloseRequest
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderDetailsResponse
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderItemData
import com.garlero.riseliving.ui.common.workOrderDetails.repository.IWorkOrderDetailRepository

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.launch

@HiltViewModel
class PaymentReportViewModel @Inject constructor(private val repo: IWorkOrderDetailRepository): ViewModel() {

    private val mutableWorkOrderDetails : MutableLiveData<Result<WorkOrderDetailsResponse>> =
        MutableLiveData()

    fun closeWorkOrder(
        workOrderItemData: WorkOrderItemData?,
        updateCloseRequest: WorkOrderEmergencyUpdateCloseRequest? = null
    ) {
        // When a request is given but amountDue is null, both amounts are set to "0", and
        // amountPaid is overwritten even if it held a value. A null request passes through
        // untouched because of the safe calls.
        if(updateCloseRequest?.amountDue           == null){
            updateCloseRequest?.amountDue  = "0"
            updateCloseRequest?.amountPaid = "0"
        }
        viewModelScope.launch {
            try {
                // viewModelScope runs on the main thread, so setting value directly is allowed,
                // and Loading is visible to observers before the suspending repository call
                // starts.
                this@PaymentReportViewModel.mutableWorkOrderDetails.value =
                    Result.Loading
                this@PaymentReportViewModel.mutableWorkOrderDetails.value = repo.closeWorkOrder(workOrderItemData, updateCloseRequest)
            } catch (e: Exception) {
                this@PaymentReportViewModel.mutableWorkOrderDetails.value =
                    Result.Failure(exception = e)
            }
        }
    }

    /**
     * This is a read-only view of the shared stream, so only this class can post results.
     */
    val workOrderDetailsEvent: LiveData<Result<WorkOrderDetailsResponse>>
        get() = mutableWorkOrderDetails

    fun paymentReportUpdate(
        workOrderItemData: WorkOrderItemData?,
        updateCloseRequest: WorkOrderEmergencyUpdateCloseRequest? = null
    ) {
        // Applies the same zero defaulting as closeWorkOrder before the update is sent.
        if(updateCloseRequest?.amountDue           == null){
            updateCloseRequest?.amountDue  = "0"
            updateCloseRequest?.amountPaid = "0"
        }
        viewModelScope.launch {
            try {
                this@PaymentReportViewModel.mutableWorkOrderDetails.value =
                    Result.Loading
                this@PaymentReportViewModel.mutableWorkOrderDetails.value =
                    repo.paymentReportUpdate(workOrderItemData, updateCloseRequest)
            } catch (e: Exception) {
                this@PaymentReportViewModel.mutableWorkOrderDetails.value =
                    Result.Failure(exception = e)
            }
        }
    }


}
