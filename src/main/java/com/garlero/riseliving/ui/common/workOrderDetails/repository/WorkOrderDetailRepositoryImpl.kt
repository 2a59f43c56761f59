/*
 * Provides the work order detail screen's data operations. Each suspend method moves to
 * Dispatchers.IO, sends one server call through processNetworkCall and wraps the outcome in
 * Result, turning any exception into a Failure that carries the exception's message. Several
 * operations are handed to helper functions that receive this repository itself, so those helpers
 * can reach its public members. Close and payment report updates check connectivity first and take
 * an offline branch when there is none. The public saveDataToDB, updateWorkOrderDetailResponse and
 * writeWOOperationToDB work on the local Realm store through dbHelper: writeWOOperationToDB queues
 * a WorkOrderOfflineOperation, then changes the item in memory and, when it is already stored, in
 * Realm.
 */
package com.garlero.riseliving.ui.common.workOrderDetails.repository

import android.content.Context

import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.Image
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.ServiceCategoryData
import com.garlero.riseliving.models.common.property.PropertyData
import com.garlero.riseliving.models.common.tasks.ClosedBy
import com.garlero.riseliving.models.common.tasks.ReOpenedBy
import com.garlero.riseliving.models.common.tasks.StartedBy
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
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.ui.staff.workordersManager.workorderOffline.WorkOrderOfflineOperation
import com.garlero.riseliving.ui.util.processNetworkCall
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.TimeUtil

import io.realm.RealmList

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import timber.log.Timber

/**
 * context, serverAPI and serverResidentAPI are public, unlike dbHelper and dataManager, so any
 * code holding this instance can reach them, including the helpers it passes itself to.
 */
class WorkOrderDetailRepositoryImpl @Inject constructor(
    val context: Context,
    val serverAPI: ServerAPI,
    val serverResidentAPI: ServerResidentAPI,
    private val dbHelper: DBHelper,
    private val dataManager: DataManager,
) :
    IWorkOrderDetailRepository {
    /**
     * A null workOrderID is passed to the API unchanged. The response body that processNetworkCall
     * returns becomes the Success value as is.
     */
    override suspend fun approveWorkOrder(workOrderID: String?): Result<WorkOrderDetailsResponse> {
        return withContext(Dispatchers.IO) {
            try {
                val call = serverAPI.approveWorkOrder(workOrderID)
                val response = processNetworkCall(context, call)
                Result.Success(response)
            } catch (e: Exception) {
                // Every failure becomes a Failure. The generic string is used only when the
                // exception has no message.
                Result.Failure(Exception(e.message ?: context.resources.getString(R.string.common_something_went_wrong)))
            }
        }
    }

    override suspend fun declineWorkOrder(workOrderID: String?, woDeclineReason: String): Result<WorkOrderDetailsResponse> {
        return withContext(Dispatchers.IO) {
            try {
                // The reason is sent in a one-entry map under the key wo_decline_reason. An empty
                // reason is sent as is, with no check here.
                val map = HashMap<String, String>()
                map["wo_decline_reason"] = woDeclineReason
                val call = serverAPI.declineWorkOrder(workOrderID, map)
                val response = processNetworkCall(context, call)
                Result.Success(response)
            } catch (e: Exception) {
                Result.Failure(Exception(e.message ?: context.resources.getString(R.string.common_something_went_wrong)))
            }
        }
    }

    override suspend fun startWorkOrder(workOrderItemData: WorkOrderItemData?, isReopenCall: Boolean): Result<WorkOrderDetailsResponse> {
        return withContext(Dispatchers.IO) {
            // The helper gets this repository as an argument. There is no try/catch around the
            // call, so the Result and any error handling come from startWorkOrderRequest; an
            // exception it throws reaches the caller.
            return@withContext startWorkOrderRequest(workOrderItemData, this@WorkOrderDetailRepositoryImpl, isReopenCall)
        }
    }

    override suspend fun getTaskList(url: String): Result<TaskListResponse> {
        return withContext(Dispatchers.IO) {
            try {
                // The caller supplies the whole endpoint url rather than an id, so paging or
                // filter parameters must already be part of it.
                val call = serverAPI.getTasks(url)
                val response = processNetworkCall(context, call)
                Result.Success(response)
            } catch (e: Exception) {
                Result.Failure(Exception(e.message ?: context.resources.getString(R.string.common_something_went_wrong)))
            }
        }
    }

    override suspend fun getWorkOrderDetails(workOrderId: String?): Result<WorkOrderDetailsResponse> {
        return withContext(Dispatchers.IO) {
            try {
                val call = serverAPI.getWorkOrderDetails(workOrderId)
                val response = processNetworkCall(context, call)
                // The response is handed to updateWorkOrderDetailsOnMain on the main dispatcher
                // before Success is returned. This call is inside the try, so an exception it
                // throws turns a successful fetch into a Failure.
                withContext(Dispatchers.Main) {
                    updateWorkOrderDetailsOnMain(this@WorkOrderDetailRepositoryImpl, response)
                }
                Result.Success(response)
            } catch (e: Exception) {
                Result.Failure(Exception(e.message ?: context.resources.getString(R.string.common_something_went_wrong)))
            }
        }
    }

    override suspend fun addWorkOrderAttachment(
        workOrderId: String?, selectedPhotoItem: RealmList<Image>
    ): Result<WorkOrderDetailsResponse> {
        return withContext(Dispatchers.IO) {
            // The helper gets this repository as an argument and produces the whole Result.
            // Exceptions are not caught here.
            return@withContext addWorkOrderAttachmentRequest(selectedPhotoItem, this@WorkOrderDetailRepositoryImpl, workOrderId)
        }
    }

    override suspend fun deleteWorkOrderAttachment(
        workOrderId: String?, workOrderDeleteAttachmentRequest: WorkOrderDeleteAttachmentRequest?
    ): Result<WorkOrderDetailsResponse> {
        return withContext(Dispatchers.IO) {
            try {
                val call = serverResidentAPI.deleteWorkOrderAttachment(workOrderId, workOrderDeleteAttachmentRequest)
                val response = processNetworkCall(context, call)
                Result.Success(response)
            } catch (e: Exception) {
                Result.Failure(Exception(e.message ?: context.resources.getString(R.string.common_something_went_wrong)))
            }
        }
    }

    override suspend fun approveWorkOrderEstimate(
        workOrderId: String?, selectedAttachment: RealmList<Image>?, approveEstimateRequest: ApproveEstimateRequest
    ): Result<WorkOrderDetailsResponse> {
        return withContext(Dispatchers.IO) {
            // The attachment list may be null. It is passed through with the request, and
            // approveWorkOrderEstimateRequest produces the Result.
            return@withContext approveWorkOrderEstimateRequest(
                selectedAttachment, approveEstimateRequest, this@WorkOrderDetailRepositoryImpl, workOrderId
            )
        }
    }

    override suspend fun approveDeclineResidentApproverWorkOrder(
        approvalActionRequest: ApprovalActionRequest
    ): Result<WorkOrderDetailsResponse> {
        return withContext(Dispatchers.IO) {
            try {
                val call = serverResidentAPI.approveDeclineResidentApproverWorkOrder(approvalActionRequest)
                val response = processNetworkCall(context, call)
                Result.Success(response)
            } catch (e: Exception) {
                Result.Failure(Exception(e.message ?: context.resources.getString(R.string.common_something_went_wrong)))
            }

        }
    }

    override suspend fun approveSubTenantWorkOrder(workOrderId: String?): Result<WorkOrderDetailsResponse> {
        return withContext(Dispatchers.IO) {
            try {
                val call = serverResidentAPI.approveSubTenantWorkOrder(workOrderId)
                val response = processNetworkCall(context, call)
                Result.Success(response)
            } catch (e: Exception) {
                Result.Failure(Exception(e.message ?: context.resources.getString(R.string.common_something_went_wrong)))
            }
        }
    }

    override suspend fun declineSubTenantWorkOrder(
        workOrderId: String?, woDeclineReason: String
    ): Result<WorkOrderDetailsResponse> {
        return withContext(Dispatchers.IO) {
            // As with the other delegating methods, declineSubTenantWorkOrderRequest builds the
            // Result and no exception is caught at this level.
            return@withContext declineSubTenantWorkOrderRequest(woDeclineReason, this@WorkOrderDetailRepositoryImpl, workOrderId)
        }
    }

    override suspend fun addRating(addRatingRequest: AddRaitingRequest): Result<AddRaitingResponse> {
        return withContext(Dispatchers.IO) {
            try {
                val call = serverResidentAPI.addRatingToService(addRatingRequest)
                val response = processNetworkCall(context, call)
                Result.Success(response)
            } catch (e: Exception) {
                Result.Failure(Exception(e.message ?: context.resources.getString(R.string.common_something_went_wrong)))
            }
        }
    }

    /**
     * This method is not a suspend function and does not change dispatcher: the lookup runs on
     * whatever thread calls it.
     */
    override fun getFeatureBySlugFromDB(slug: String): ServiceCategoryData? {
        return dbHelper.getFeatureBySlugFromDB(slug)
    }

    /**
     * Like getFeatureBySlugFromDB, this is a plain read through dbHelper on the calling thread.
     */
    override fun getValidateSettingPropertyData(): PropertyData? {
        return dbHelper.getValidateSettingPropertyData()
    }

    override suspend fun completeWorkOrder(workOrderID: String?): Result<WorkOrderDetailsResponse> {
        return withContext(Dispatchers.IO) {
            try {
                val call = serverAPI.completeWorkOrder(workOrderID)
                val response = processNetworkCall(context, call)
                Result.Success(response)
            } catch (e: Exception) {
                Result.Failure(Exception(e.message ?: context.resources.getString(R.string.common_something_went_wrong)))
            }
        }
    }

    override suspend fun closeWorkOrder(
        workOrderItemData: WorkOrderItemData?,
        updateCloseRequest: WorkOrderEmergencyUpdateCloseRequest?
    ): Result<WorkOrderDetailsResponse> {
        return withContext(Dispatchers.IO) {
            try {
                var response: WorkOrderDetailsResponse? = null
                // Connectivity is checked once, before the request. If the connection drops during
                // the call, the request fails through the catch and does not fall back to the
                // offline branch.
                if (BaseUtil.checkConnection(context)) {
                    val call = serverAPI.closeWorkOrder(
                        workOrderItemData?.id, updateCloseRequest ?: getDefaultCloseRequest()
                    )
                    response = processNetworkCall(context, call)
                } else {
                    // The offline branch runs closeWorkOrderResponse on the main dispatcher, and
                    // whatever it returns becomes the Success payload.
                    response = withContext(Dispatchers.Main) {
                        closeWorkOrderResponse(this@WorkOrderDetailRepositoryImpl, workOrderItemData, updateCloseRequest)
                    }
                }
                Result.Success(response)
            } catch (e: Exception) {
                Result.Failure(Exception(e.message ?: context.resources.getString(R.string.common_something_went_wrong)))
            }
        }
    }

    override suspend fun holdResumeWorkOrder(
        workOrderID: String?, onHoldResumeWorkOrderRequest: OnHoldResumeWorkOrderRequest
    ): Result<WorkOrderDetailsResponse> {
        return withContext(Dispatchers.IO) {
            try {
                val call = serverAPI.holdResumeWorkOrder(workOrderID, onHoldResumeWorkOrderRequest)
                val response = processNetworkCall(context, call)
                Result.Success(response)
            } catch (e: Exception) {
                Result.Failure(Exception(e.message ?: context.resources.getString(R.string.common_something_went_wrong)))
            }
        }
    }

    override suspend fun paymentReportUpdate(
        workOrderItemData: WorkOrderItemData?,
        updateCloseRequest: WorkOrderEmergencyUpdateCloseRequest?
    ): Result<WorkOrderDetailsResponse> {
        return withContext(Dispatchers.IO) {
            try {
                var response: WorkOrderDetailsResponse? = null
                // This uses the same online/offline split as closeWorkOrder, with the same default
                // request, but sends to the payment report endpoint and uses
                // paymentReportUpdateResponse offline.
                if (BaseUtil.checkConnection(context)) {
                    val call = serverAPI.paymentReportUpdate(
                        workOrderItemData?.id, updateCloseRequest ?: getDefaultCloseRequest()
                    )
                    response = processNetworkCall(context, call)
                } else {
                    response = withContext(Dispatchers.Main) {
                        paymentReportUpdateResponse(this@WorkOrderDetailRepositoryImpl, workOrderItemData, updateCloseRequest)
                    }
                }
                Result.Success(response)
            } catch (e: Exception) {
                Result.Failure(Exception(e.message ?: context.resources.getString(R.string.common_something_went_wrong)))
            }
        }
    }

    /**
     * This is the default when a caller passes no request: a close with zero amount due and paid,
     * an empty note and closure type "add". writeWOOperationToDB builds an identical default
     * inline, so a change to one of them does not change the other.
     */
    private fun getDefaultCloseRequest(): WorkOrderEmergencyUpdateCloseRequest {
        return WorkOrderEmergencyUpdateCloseRequest().apply {
            amountDue = "0"
            amountPaid = "0"
            closureNote = ""
            closureType = "add"
        }
    }

    // Stores the work order, typed by whether its service category is "nwo"
    fun saveDataToDB(workOrderItemData: WorkOrderItemData?) {
        // Example: slug "nwo" gives itemType "workorder_type1"; any other slug, or a null
        // category, gives "workorder_type2". For a null item nothing is set, but saveObjectToDB is
        // still called with null.
        val type = if (workOrderItemData?.serviceCategory?.slug == "nwo") 1 else 2
        workOrderItemData?.itemType = "workorder_type$type"
        dbHelper.saveObjectToDB(workOrderItemData)
    }

    /**
     * Applies the operation to the item in place and returns a new response holding the matching
     * localized message. Its data is the same object that was passed in, not a copy. An
     * operationType outside 1 to 3 leaves the item untouched and the message empty.
     */
    fun updateWorkOrderDetailResponse(
        workOrderItemData: WorkOrderItemData?, closeRequest: WorkOrderEmergencyUpdateCloseRequest?, operationType: Int
    ): WorkOrderDetailsResponse {
        var msg = ""
        // Operation types: 1 = start, 2 = close, 3 = reopen
        when (operationType) {
            1 -> {
                workOrderItemData?.apply {
                    // Start and reopen both set status 2, and only close sets 3. Status alone
                    // therefore does not tell a started item from a reopened one; reOpenedDate
                    // does.
                    workOrderStatus = 2
                    startedBy = StartedBy().apply {
                        firstname = dataManager.firstName
                        lastname = dataManager.lastName
                    }
                    // The timestamp is the device's current time, formatted by TimeUtil for the
                    // server.
                    startedDate = TimeUtil.msToServerFormat(System.currentTimeMillis())
                }
                msg = context.resources.getString(R.string.common_accepted)
            }
            2 -> {
                workOrderItemData?.apply {
                    workOrderStatus = 3
                    serviceCloseDate = TimeUtil.msToServerFormat(System.currentTimeMillis())
                    closedBy = ClosedBy().apply {
                        firstname = dataManager.firstName
                        lastname = dataManager.lastName
                    }
                    // The amount strings are parsed with toFloat: "0" becomes 0.0f, while a blank
                    // or non-numeric string throws NumberFormatException. A null closeRequest
                    // overwrites both amounts and the note with null.
                    amountDue = closeRequest?.amountDue?.toFloat()
                    amountPaid = closeRequest?.amountPaid?.toFloat()
                    closureNote = closeRequest?.closureNote
                }
                msg = context.resources.getString(R.string.common_closed)
            }
            3 -> {
                workOrderItemData?.apply {
                    workOrderStatus = 2
                    reOpenedDate = TimeUtil.msToServerFormat(System.currentTimeMillis())
                    reOpenedBy = ReOpenedBy().apply {
                        firstname = dataManager.firstName
                        lastname = dataManager.lastName
                    }
                }
                msg = context.resources.getString(R.string.workorder_re_opened_title)
            }
        }
        // A fresh response is built on every call. No server fields other than msg and data are
        // filled in.
        val workOrderDetailsResponse = WorkOrderDetailsResponse()
        workOrderDetailsResponse.msg = msg
        workOrderDetailsResponse.data = workOrderItemData
        return workOrderDetailsResponse
    }

    /**
     * Queues the operation as a WorkOrderOfflineOperation in Realm, then reflects it on the item.
     * The two stages have separate try blocks. If queuing fails, the item is left unchanged and
     * the returned response holds the item with no message. A failure in the second stage is only
     * logged, and the response built up to that point is returned.
     */
    fun writeWOOperationToDB(
        workOrderItemData: WorkOrderItemData?,
        closeRequest: WorkOrderEmergencyUpdateCloseRequest?,
        operationType: Int
    ): WorkOrderDetailsResponse {
        // This matches getDefaultCloseRequest, so a start or reopen queued without a request still
        // stores zero amounts and closure type "add".
        val requestData = closeRequest ?: WorkOrderEmergencyUpdateCloseRequest().apply {
            amountDue = "0"
            amountPaid = "0"
            closureNote = ""
            closureType = "add"
        }
        var response = WorkOrderDetailsResponse()
        response.data = workOrderItemData
        try {
            val workOrderOfflineOperation = WorkOrderOfflineOperation()
            // The same toFloat parsing applies here. A non-numeric amount throws before the
            // transaction begins, so nothing is written and the early return below is taken.
            workOrderOfflineOperation.amountDue = requestData.amountDue?.toFloat()
            workOrderOfflineOperation.amountPaid = requestData.amountPaid?.toFloat()
            workOrderOfflineOperation.notes = requestData.closureNote
            workOrderOfflineOperation.closureType = requestData.closureType ?: "add"
            workOrderOfflineOperation.operationType = operationType
            workOrderOfflineOperation.timeMs = System.currentTimeMillis()
            // A missing item or id is stored as an empty serviceId, not as null.
            workOrderOfflineOperation.serviceId = workOrderItemData?.id ?: ""
            // The operation row is copied into Realm in its own transaction, before the item is
            // touched. The queued operation is therefore committed even if the item update below
            // fails.
            dbHelper.mRealm.beginTransaction()
            dbHelper.mRealm.copyToRealm(workOrderOfflineOperation)
            dbHelper.mRealm.commitTransaction()
            // Every operation type sets status 2 here. For a close, updateWorkOrderDetailResponse
            // then changes it to 3.
            workOrderItemData?.workOrderStatus = 2
        } catch (e: Exception) {
            Timber.e("WorkOrderDetailRepositoryImpl - writeWOOperationToDB - errMessage: ${e.message}")
            // This returns the response whose data is the unchanged item and whose msg is unset.
            return response
        }
        try {
            // The start and reopen fields set here are set again by updateWorkOrderDetailResponse
            // with a new timestamp, so that call's values are the ones kept. A close has no branch
            // here.
            when (operationType) {
                1 -> workOrderItemData?.apply {
                    startedDate = TimeUtil.msToServerFormat(System.currentTimeMillis())
                    startedBy = StartedBy().apply {
                        firstname = dataManager.firstName
                        lastname = dataManager.lastName
                    }
                }
                3 -> workOrderItemData?.apply {
                    reOpenedDate = TimeUtil.msToServerFormat(System.currentTimeMillis())
                    reOpenedBy = ReOpenedBy().apply {
                        firstname = dataManager.firstName
                        lastname = dataManager.lastName
                    }
                }
            }
            // This passes requestData, so for a close with a null request the item's amountDue
            // and amountPaid match the 0/0 stored in the queued operation.
            response = updateWorkOrderDetailResponse(workOrderItemData, requestData, operationType)
            // This looks for an already-stored item with the same id. The item itself was only
            // changed in memory up to this point.
            val processedWO = dbHelper.mRealm.where(WorkOrderItemData::class.java).equalTo("id", workOrderItemData?.id).findFirst()
            // The write happens only when a matching record already exists and the response data
            // is non-null and valid. A null data value makes isValid null, which is not true, so
            // it is skipped. Items not already in Realm are never inserted here.
            if (processedWO != null && response.data?.isValid == true) {
                val updatedWO = response.data!!
                // executeTransaction commits the upsert, or cancels it and rethrows if it fails;
                // the rethrown exception is caught and logged below.
                dbHelper.mRealm.executeTransaction { realm -> realm.copyToRealmOrUpdate(updatedWO) }
            }
        } catch (e: Exception) {
            Timber.e("WorkOrderDetailRepositoryImpl - writeWOOperationToDB - errMessage: ${e.message}")
        }
        // This is the response from updateWorkOrderDetailResponse when the second stage succeeds.
        // If it failed before that call, it is the earlier response with no message.
        return response
    }
}
