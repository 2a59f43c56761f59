/*
 * Declares the operations the work order detail screens rely on: loading a work order, approving,
 * declining, starting, holding, resuming, completing and closing it, and handling its attachments,
 * estimate approval, rating and task list. Every operation that can wait is a suspend function
 * returning a Result wrapper, so callers invoke it from a coroutine and read the outcome from the
 * Result. All of these except getTaskList and addRating return Result<WorkOrderDetailsResponse>,
 * so a caller can refresh the shown work order from the reply to any action. The last two members
 * are plain functions that may return null.
 */
package com.garlero.riseliving.ui.common.workOrderDetails.repository

import com.garlero.riseliving.models.common.Image
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.ServiceCategoryData
import com.garlero.riseliving.models.common.property.PropertyData
import com.garlero.riseliving.models.common.workorders.ApprovalActionRequest
import com.garlero.riseliving.models.common.workorders.WorkOrderEmergencyUpdateCloseRequest
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderDetailsResponse
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderItemData
import com.garlero.riseliving.models.resident.common.AddRaitingRequest
import com.garlero.riseliving.models.resident.common.AddRaitingResponse
import com.garlero.riseliving.models.resident.workorder.ApproveEstimateRequest
import com.garlero.riseliving.models.resident.workorder.WorkOrderDeleteAttachmentRequest
import com.garlero.riseliving.models.staff.lists.TaskListResponse
import com.garlero.riseliving.models.staff.workorder.OnHoldResumeWorkOrderRequest

import io.realm.RealmList

interface IWorkOrderDetailRepository {
    suspend fun getWorkOrderDetails(workOrderId: String?): Result<WorkOrderDetailsResponse>
    suspend fun approveWorkOrder(workOrderID: String?): Result<WorkOrderDetailsResponse>
    suspend fun approveDeclineResidentApproverWorkOrder(approvalActionRequest: ApprovalActionRequest): Result<WorkOrderDetailsResponse>
    /**
     * The work order id is nullable, but the decline reason is not, so a caller must always pass a
     * reason string.
     */
    suspend fun declineWorkOrder(
        workOrderID: String?,
        woDeclineReason: String,
    ): Result<WorkOrderDetailsResponse>

    /**
     * closeWorkOrder and paymentReportUpdate take the same pair of nullable inputs: the work order
     * item and an update-close request.
     */
    suspend fun closeWorkOrder(
        workOrderItemData: WorkOrderItemData?,
        updateCloseRequest: WorkOrderEmergencyUpdateCloseRequest?,
    ): Result<WorkOrderDetailsResponse>

    suspend fun paymentReportUpdate(
        workOrderItemData: WorkOrderItemData?,
        updateCloseRequest: WorkOrderEmergencyUpdateCloseRequest?,
    ): Result<WorkOrderDetailsResponse>

    /**
     * Takes a full url rather than a work order id, so the caller must build the address.
     */
    suspend fun getTaskList(url: String): Result<TaskListResponse>

    suspend fun deleteWorkOrderAttachment(
        workOrderId: String?,
        workOrderDeleteAttachmentRequest: WorkOrderDeleteAttachmentRequest?,
    ): Result<WorkOrderDetailsResponse>

    /**
     * The photo list here is non-null, while approveWorkOrderEstimate accepts a null list, letting
     * a caller approve an estimate without passing images.
     */
    suspend fun addWorkOrderAttachment(
        workOrderId: String?,
        selectedPhotoItem: RealmList<Image>,
    ): Result<WorkOrderDetailsResponse>

    suspend fun startWorkOrder(
        workOrderItemData: WorkOrderItemData?,
        isReopenCall: Boolean,
    ): Result<WorkOrderDetailsResponse>

    suspend fun addRating(addRatingRequest: AddRaitingRequest): Result<AddRaitingResponse>
    suspend fun approveSubTenantWorkOrder(workOrderId: String?): Result<WorkOrderDetailsResponse>
    suspend fun declineSubTenantWorkOrder(
        workOrderId: String?,
        woDeclineReason: String
    ): Result<WorkOrderDetailsResponse>

    suspend fun approveWorkOrderEstimate(
        workOrderId: String?,
        selectedAttachment: RealmList<Image>?,
        approveEstimateRequest: ApproveEstimateRequest,
    ): Result<WorkOrderDetailsResponse>

    suspend fun completeWorkOrder(workOrderID: String?): Result<WorkOrderDetailsResponse>

    suspend fun holdResumeWorkOrder(
        workOrderID: String?,
        onHoldResumeWorkOrderRequest: OnHoldResumeWorkOrderRequest,
    ): Result<WorkOrderDetailsResponse>

    /**
     * Neither of these two functions suspends, so a caller can use them outside a coroutine, and
     * both results are nullable.
     */
    fun getValidateSettingPropertyData(): PropertyData?

    fun getFeatureBySlugFromDB(slug: String): ServiceCategoryData?
}
