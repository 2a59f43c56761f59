/*
 * Each public action launches in viewModelScope and usually posts Result.Loading and then the
 * repository's Result to one LiveData, so the screen sees a loading state and then success or
 * failure. The streams are split by purpose: details, attachment upload, rating, staff save, staff
 * approval, task list, and a plain message for answered approvals. serviceId records the last
 * order asked for, so addRating relies on getWorkOrderDetails having been called first. Concurrent
 * actions on one stream post in the order they finish, so the last to finish is what observers
 * keep.
 */
package com.garlero.riseliving.ui.common.workOrderDetails.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garlero.riseliving.models.common.Image
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.property.PropertyData
import com.garlero.riseliving.models.common.workorders.ApprovalActionRequest
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderDetailsResponse
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderItemData
import com.garlero.riseliving.models.resident.workorder.WorkOrderDeleteAttachmentRequest
import com.garlero.riseliving.models.resident.common.AddRaitingRequest
import com.garlero.riseliving.models.resident.common.AddRaitingResponse
import com.garlero.riseliving.models.resident.workorder.ApproveEstimateRequest
import com.garlero.riseliving.models.staff.lists.TaskListResponse
import com.garlero.riseliving.ui.common.workOrderDetails.repository.IWorkOrderDetailRepository
import com.garlero.riseliving.ui.staff.workordersManager.workorderList.RequestHelper
import dagger.hilt.android.lifecycle.HiltViewModel
import io.realm.RealmList
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * One work order on the resident's detail screen: loads it, adds attachments and a rating, and sends the
 * resident's answers to its estimate and to the order itself.
 */
@HiltViewModel
class WorkOrderDetailViewModel @Inject constructor(
    private val repo: IWorkOrderDetailRepository
) : ViewModel() {

    /**
     * Shared by loading, estimate answers, attachment deletion and failed approval actions, so
     * observers cannot tell from the stream alone which one produced a value.
     */
    private val workOrderDetailsMutableLiveData = MutableLiveData<Result<WorkOrderDetailsResponse>>()
    private val workOrderUpdateAttachmentMutableLiveData = MutableLiveData<Result<WorkOrderDetailsResponse>>()
    /**
     * No Loading or Failure passes here, only a message, which is empty when the server's msg is
     * null.
     */
    private val workOrderDetailsUpdatedMutableLiveData = MutableLiveData<String>()
    private val addRatingMutableLiveData = MutableLiveData<Result<AddRaitingResponse>>()

    /** The order last asked for, which a rating is given to. */
    private var serviceId: String? = null

    /** The loaded order, and the order as an estimate answer left it; failures of the order actions too. */
    val workOrderDetailsEvent: LiveData<Result<WorkOrderDetailsResponse>>
        get() = workOrderDetailsMutableLiveData

    /**
     * Kept apart from the details stream, so an upload's Loading and result do not replace the
     * loaded order there.
     */
    val workOrderUpdateAttachmentEvent: LiveData<Result<WorkOrderDetailsResponse>>
        get() = workOrderUpdateAttachmentMutableLiveData

    /** The server's message once the order was approved or declined. */
    val workOrderDetailsUpdatedEvent: LiveData<String>
        get() = workOrderDetailsUpdatedMutableLiveData

    val addRatingEvent: LiveData<Result<AddRaitingResponse>>
        get() = addRatingMutableLiveData

    /**
     * Passed straight through from the repository, synchronously.
     */
    fun getValidateSettingPropertyData(): PropertyData? = repo.getValidateSettingPropertyData()

    fun getWorkOrderDetails(workOrderId: String?) {
        // Set before the call, so it holds the id even if the load fails.
        serviceId = workOrderId
        viewModelScope.launch {
            workOrderDetailsMutableLiveData.value = Result.Loading
            // viewModelScope runs on the main thread, so value can be set directly; the repository
            // call suspends between the two posts.
            workOrderDetailsMutableLiveData.value = repo.getWorkOrderDetails(workOrderId)
        }
    }

    fun approveEstimate(workOrderId: String?, request: ApproveEstimateRequest) {
        viewModelScope.launch {
            workOrderDetailsMutableLiveData.value = Result.Loading
            // No attachments are passed with the answer; uploads go through addWorkOrderAttachment
            // instead.
            workOrderDetailsMutableLiveData.value = repo.approveWorkOrderEstimate(workOrderId, null, request)
        }
    }

    fun addWorkOrderAttachment(workOrderId: String?, images: RealmList<Image>) {
        viewModelScope.launch {
            workOrderUpdateAttachmentMutableLiveData.value = Result.Loading
            workOrderUpdateAttachmentMutableLiveData.value = repo.addWorkOrderAttachment(workOrderId, images)
        }
    }

    private val workOrderSaveMutableLiveData = MutableLiveData<Result<WorkOrderDetailsResponse>>()
    private val workOrderApprovalMutableLiveData = MutableLiveData<Result<WorkOrderDetailsResponse>>()

    /** Staff status changes (start, complete): Loading, then the changed work order. */
    val workOrderSaveEvent: LiveData<Result<WorkOrderDetailsResponse>>
        get() = workOrderSaveMutableLiveData

    /** Staff approval answers: Loading, then the answered work order and the server's message. */
    val workOrderApprovalEvent: LiveData<Result<WorkOrderDetailsResponse>>
        get() = workOrderApprovalMutableLiveData

    fun startWorkOrder(workOrderItemData: WorkOrderItemData?, isReopenCall: Boolean) {
        // isReopenCall chooses between reopening and starting; both report on the save stream.
        post(workOrderSaveMutableLiveData) { repo.startWorkOrder(workOrderItemData, isReopenCall) }
    }

    fun completeWorkOrder(workOrderId: String?) {
        post(workOrderSaveMutableLiveData) { repo.completeWorkOrder(workOrderId) }
    }

    fun approveWorkOrder(workOrderId: String?) {
        post(workOrderApprovalMutableLiveData) { repo.approveWorkOrder(workOrderId) }
    }

    fun declineWorkOrder(workOrderId: String?, reason: String) {
        post(workOrderApprovalMutableLiveData) { repo.declineWorkOrder(workOrderId, reason) }
    }

    /**
     * The Loading-then-result pattern shared by the staff actions; the caller chooses which stream
     * receives it.
     */
    private fun post(
        liveData: MutableLiveData<Result<WorkOrderDetailsResponse>>,
        action: suspend () -> Result<WorkOrderDetailsResponse>
    ) {
        viewModelScope.launch {
            liveData.value = Result.Loading
            liveData.value = action()
        }
    }

    /** Removes attachments on the server; the returned work order is shown again. */
    fun deleteWorkOrderAttachment(workOrderId: String?, request: WorkOrderDeleteAttachmentRequest) {
        viewModelScope.launch {
            workOrderDetailsMutableLiveData.value = Result.Loading
            workOrderDetailsMutableLiveData.value = repo.deleteWorkOrderAttachment(workOrderId, request)
        }
    }

    fun addRating(rating: Double) {
        val request = AddRaitingRequest()
        // Null when no order was loaded yet, and the rating is then sent with a null serviceId.
        request.serviceId = serviceId
        request.rating = rating
        viewModelScope.launch {
            addRatingMutableLiveData.value = Result.Loading
            addRatingMutableLiveData.value = repo.addRating(request)
        }
    }

    fun approveDelcineResidentApproverWorkOrder(approvalActionRequest: ApprovalActionRequest) {
        updated { repo.approveDeclineResidentApproverWorkOrder(approvalActionRequest) }
    }

    fun approveSubTenantWorkOrder(workOrderId: String?) {
        updated { repo.approveSubTenantWorkOrder(workOrderId) }
    }

    fun declineSubTenantWorkOrder(workOrderId: String?, reason: String?) {
        // A null reason is sent as an empty string.
        updated { repo.declineSubTenantWorkOrder(workOrderId, reason.orEmpty()) }
    }

    /** A successful action reports the server's message; a failed one goes to the details observers. */
    private fun updated(action: suspend () -> Result<WorkOrderDetailsResponse>) {
        viewModelScope.launch {
            // No Loading is posted, and a result that is neither Success nor Failure is dropped,
            // so these actions show no progress state.
            when (val result = action()) {
                is Result.Success -> workOrderDetailsUpdatedMutableLiveData.value = result.data.msg.orEmpty()
                is Result.Failure -> workOrderDetailsMutableLiveData.value = result
                else -> {}
            }
        }
    }

    /**
     * Its own stream, so task pages never land on the details observers.
     */
    private val taskListMutableLiveData = MutableLiveData<Result<TaskListResponse>>()

    /** The pages of the work order's tasks, as [getTaskList] loads them. */
    val taskListEvent: LiveData<Result<TaskListResponse>>
        get() = taskListMutableLiveData

    /** Loads one page ([page], from 1) of [perPage] tasks raised for the work order [serviceId] at [propertyId]. */
    fun getTaskList(serviceId: String, propertyId: String, page: Int, perPage: Int) {
        // The brackets in the filter names are percent-encoded: filters%5Bservice_id%5D is
        // filters[service_id].
        val request = RequestHelper("api/tasks?")
        request.setParam("filters%5Bservice_id%5D", serviceId)
        // An empty propertyId leaves the property filter out, so only service, page and per_page
        // are sent.
        if (propertyId.isNotEmpty()) request.setParam("filters%5Bproperty_id%5D", propertyId)
        request.setParam("page", page)
        request.setParam("per_page", perPage)
        viewModelScope.launch {
            taskListMutableLiveData.value = Result.Loading
            // The repository receives the whole relative url built above.
            taskListMutableLiveData.value = repo.getTaskList(request.url)
        }
    }
}
