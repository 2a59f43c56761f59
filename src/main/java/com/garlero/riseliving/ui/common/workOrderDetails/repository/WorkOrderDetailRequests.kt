package com.garlero.riseliving.ui.common.workOrderDetails.repository

import android.util.Base64

import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.Image
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.workorders.WorkOrderEmergencyUpdateCloseRequest
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderDetailsResponse
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderItemData
import com.garlero.riseliving.models.resident.workorder.ApproveEstimateRequest
import com.garlero.riseliving.ui.util.processNetworkCall
import com.garlero.riseliving.utils.BaseUtil

import io.realm.RealmList

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The request steps of WorkOrderDetailRepositoryImpl that do more than one call; each returns a
 * Result, so exceptions do not reach the caller.
 */

/** Starts (or reopens) the work order; offline the operation is queued and applied to the local item on Main. */
suspend fun startWorkOrderRequest(
    workOrderItemData: WorkOrderItemData?, repo: WorkOrderDetailRepositoryImpl, isReopenCall: Boolean
): Result<WorkOrderDetailsResponse> {
    return try {
        val response = if (BaseUtil.checkConnection(repo.context)) {
            val call = if (isReopenCall) repo.serverAPI.reopenWorkOrder(workOrderItemData?.id)
            else repo.serverAPI.startWorkOrder(workOrderItemData?.id)
            processNetworkCall(repo.context, call)
        } else {
            withContext(Dispatchers.Main) {
                repo.writeWOOperationToDB(workOrderItemData, null, if (isReopenCall) 3 else 1)
            }
        }
        Result.Success(response)
    } catch (e: Exception) {
        failure(repo, e)
    }
}

/** Stores the loaded work order locally. */
fun updateWorkOrderDetailsOnMain(repo: WorkOrderDetailRepositoryImpl, response: WorkOrderDetailsResponse) {
    repo.saveDataToDB(response.data)
}

/** Uploads the picked pictures and documents (local files) to the work order. */
suspend fun addWorkOrderAttachmentRequest(
    selectedPhotoItem: RealmList<Image>, repo: WorkOrderDetailRepositoryImpl, workOrderId: String?
): Result<WorkOrderDetailsResponse> {
    return try {
        Result.Success(uploadAttachments(selectedPhotoItem, repo, workOrderId))
    } catch (e: Exception) {
        failure(repo, e)
    }
}

/** Sends the resident's answer to the estimate, after uploading the attachments given with it. */
suspend fun approveWorkOrderEstimateRequest(
    selectedAttachment: RealmList<Image>?, approveEstimateRequest: ApproveEstimateRequest,
    repo: WorkOrderDetailRepositoryImpl, workOrderId: String?
): Result<WorkOrderDetailsResponse> {
    return try {
        if (!selectedAttachment.isNullOrEmpty()) uploadAttachments(selectedAttachment, repo, workOrderId)
        val call = repo.serverResidentAPI.approveWorkOrderEstimate(workOrderId, approveEstimateRequest)
        Result.Success(processNetworkCall(repo.context, call))
    } catch (e: Exception) {
        failure(repo, e)
    }
}

/** Declines a sub-tenant's work order; the reason goes under "wo_decline_reason". */
suspend fun declineSubTenantWorkOrderRequest(
    woDeclineReason: String, repo: WorkOrderDetailRepositoryImpl, workOrderId: String?
): Result<WorkOrderDetailsResponse> {
    return try {
        val map = HashMap<String, String>()
        map["wo_decline_reason"] = woDeclineReason
        val call = repo.serverResidentAPI.declineSubTenantWorkOrder(workOrderId, map)
        Result.Success(processNetworkCall(repo.context, call))
    } catch (e: Exception) {
        failure(repo, e)
    }
}

/** Offline close: queued as a close operation (2) and applied to the local item. */
fun closeWorkOrderResponse(
    repo: WorkOrderDetailRepositoryImpl, workOrderItemData: WorkOrderItemData?, updateCloseRequest: WorkOrderEmergencyUpdateCloseRequest?
): WorkOrderDetailsResponse = repo.writeWOOperationToDB(workOrderItemData, updateCloseRequest, 2)

/** Offline payment report: the amounts are queued with the close operation (2), its closureType telling them apart. */
fun paymentReportUpdateResponse(
    repo: WorkOrderDetailRepositoryImpl, workOrderItemData: WorkOrderItemData?, updateCloseRequest: WorkOrderEmergencyUpdateCloseRequest?
): WorkOrderDetailsResponse = repo.writeWOOperationToDB(workOrderItemData, updateCloseRequest, 2)

/** Pictures go as base64 JPEG data and documents as base64 PDF data, under "images" and "documents". */
private suspend fun uploadAttachments(
    attachments: RealmList<Image>, repo: WorkOrderDetailRepositoryImpl, workOrderId: String?
): WorkOrderDetailsResponse {
    val body = HashMap<String, ArrayList<String>>()
    body["images"] = ArrayList()
    body["documents"] = ArrayList()
    for (attachment in attachments) {
        val path = attachment.filePath ?: continue
        val data = Base64.encodeToString(File(path).readBytes(), Base64.NO_WRAP)
        if (attachment.isImage) body["images"]?.add("data:image/jpeg;base64,$data")
        else body["documents"]?.add("data:application/pdf;base64,$data")
    }
    val call = repo.serverResidentAPI.addWorkOrderAttachment(workOrderId, body)
    return processNetworkCall(repo.context, call)
}

private fun failure(repo: WorkOrderDetailRepositoryImpl, e: Exception) =
    Result.Failure(Exception(e.message ?: repo.context.resources.getString(R.string.common_something_went_wrong)))
