/*
 * Runs the estimate report's two writes, add/edit of the report and edit of its attachments, on
 * viewModelScope. Each write has its own LiveData, so the screen can observe them separately. Each
 * call first emits Result.Loading, then either the repository's Result or a failure built from the
 * thrown exception. Observers only see the read-only LiveData views declared at the bottom.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.estimation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.garlero.riseliving.models.common.Image
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderDetailsResponse
import com.garlero.riseliving.models.staff.workorder.estimation.AddEstimateReportRequest
import com.garlero.riseliving.models.staff.workorder.estimation.EditEstimateReportAttachment
import com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.estimation.repository.IEstimateReportRepository

import dagger.hilt.android.lifecycle.HiltViewModel

import io.realm.RealmList

import javax.inject.Inject

import kotlinx.coroutines.launch

@HiltViewModel
class EstimateReportViewModel @Inject constructor(private val repo: IEstimateReportRepository) :
    ViewModel() {
    private val mutableAddEditEstimateReportEvent =
        MutableLiveData<Result<WorkOrderDetailsResponse>>()
    fun addEditEstimateReport(
        workOrderId: String?,
        addEstimateReportRequest: AddEstimateReportRequest,
        isEdit: Boolean?
    ) {
        viewModelScope.launch {
            try {
                // Loading is set before the request, so observers can show progress. Setting value
                // directly works because viewModelScope runs on the main dispatcher.
                mutableAddEditEstimateReportEvent.value = Result.Loading
                // workOrderId and isEdit are passed on unchanged, and the repository decides
                // between adding and editing. A null id or flag is not checked here.
                val response = repo.addEditEstimateReport(
                    workOrderId,
                    addEstimateReportRequest,
                    isEdit
                )
                mutableAddEditEstimateReportEvent.value = response
            } catch (e: Exception) {
                // Any exception from the repository call is turned into a failure on the same
                // LiveData. This replaces the Loading state set above.
                e.postFailure(mutableAddEditEstimateReportEvent)
            }
        }
    }

    private val mutableEditEstimateAttachmentEvent =
        MutableLiveData<Result<WorkOrderDetailsResponse>>()

    /**
     * selectedAttachment defaults to null, so a caller can send only the attachment edit request.
     */
    fun editEstimateAttachment(
        workOrderId: String?,
        selectedAttachment: RealmList<Image>? = null,
        editEstimateReportAttachment: EditEstimateReportAttachment
    ) {
        viewModelScope.launch {
            try {
                mutableEditEstimateAttachmentEvent.value = Result.Loading
                val response = repo.editEstimateAttachment(
                    workOrderId,
                    selectedAttachment,
                    editEstimateReportAttachment
                )
                mutableEditEstimateAttachmentEvent.value = response
            } catch (e: Exception) {
                e.postFailure(mutableEditEstimateAttachmentEvent)
            }
        }
    }

    /**
     * Exposed as LiveData so only this ViewModel can emit values. A late observer receives the
     * latest Result, including Loading.
     */
    val addEditEstimateReportEvent: LiveData<Result<WorkOrderDetailsResponse>>
        get() = mutableAddEditEstimateReportEvent

    val editEstimateAttachmentEvent: LiveData<Result<WorkOrderDetailsResponse>>
        get() = mutableEditEstimateAttachmentEvent
}
