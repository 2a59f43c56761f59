/*
 * Sends a work order's estimate, and changes to its attachments, to the server on the IO
 * dispatcher and returns each reply as a Result. Both public methods build a request call and pass
 * it with the context to processNetworkCall. Its value is wrapped in Success. Any exception raised
 * on the way goes through failure, so callers get a Failure instead of a throw.
 * editEstimateAttachment first appends the encoded file contents to the request object it is
 * given, which changes the caller's object.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.estimation.repository

import android.content.Context
import android.util.Base64
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.Image
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderDetailsResponse
import com.garlero.riseliving.models.staff.workorder.estimation.AddEstimateReportRequest
import com.garlero.riseliving.models.staff.workorder.estimation.EditEstimateReportAttachment
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.ui.util.processNetworkCall
import io.realm.RealmList
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class EstimateReportRepositoryImpl @Inject constructor(
    val context: Context,
    val serverAPI: ServerAPI
) : IEstimateReportRepository {

    override suspend fun addEditEstimateReport(
        workOrderId: String?,
        addEstimateReportRequest: AddEstimateReportRequest,
        isEdit: Boolean?
    ): Result<WorkOrderDetailsResponse> = withContext(Dispatchers.IO) {
        try {
            // Only true selects the edit call; null and false both add a new estimate.
            val call = if (isEdit == true) {
                serverAPI.editEstimateReport(workOrderId, addEstimateReportRequest)
            } else {
                serverAPI.addEstimateReport(workOrderId, addEstimateReportRequest)
            }
            // The call is built and run inside the try, so an error at either step ends up as a
            // Failure.
            Result.Success(processNetworkCall(context, call))
        } catch (ex: Exception) {
            failure(ex)
        }
    }

    /**
     * Files are appended to the given request's lists, so passing the same request twice sends
     * every file twice.
     */
    override suspend fun editEstimateAttachment(
        workOrderId: String?,
        selectedAttachment: RealmList<Image>?,
        editEstimateReportAttachment: EditEstimateReportAttachment
    ): Result<WorkOrderDetailsResponse> = withContext(Dispatchers.IO) {
        try {
            // Picked files are sent as data URIs, pictures as JPEG and documents as PDF.
            selectedAttachment?.forEach { attachment ->
                val path = attachment.filePath ?: return@forEach
                // The whole file is read into memory. A missing or unreadable file throws, which
                // becomes a Failure, and nothing is sent. NO_WRAP keeps the Base64 text free of
                // line breaks inside the data URI.
                val data = Base64.encodeToString(File(path).readBytes(), Base64.NO_WRAP)
                // Any attachment whose isImage is false is labelled PDF, whatever its real file
                // type.
                if (attachment.isImage) editEstimateReportAttachment.images.add("data:image/jpeg;base64,$data")
                else editEstimateReportAttachment.documents.add("data:application/pdf;base64,$data")
            }
            Result.Success(processNetworkCall(context, serverAPI.editEstimateAttachment(workOrderId, editEstimateReportAttachment)))
        } catch (ex: Exception) {
            failure(ex)
        }
    }

    /**
     * Only the message survives; the original exception's type and cause are dropped.
     */
    private fun failure(ex: Exception) =
        Result.Failure(Exception(ex.message ?: context.resources.getString(R.string.common_something_went_wrong)))
}
