package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.estimation.repository

import com.garlero.riseliving.models.common.Image
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderDetailsResponse
import com.garlero.riseliving.models.staff.workorder.estimation.AddEstimateReportRequest
import com.garlero.riseliving.models.staff.workorder.estimation.EditEstimateReportAttachment
import io.realm.RealmList

/** The estimate calls of a work order, each outcome wrapped in Result. */
interface IEstimateReportRepository {
    /** Adds the work order's estimate, or with isEdit true changes it. */
    suspend fun addEditEstimateReport(
        workOrderId: String?,
        addEstimateReportRequest: AddEstimateReportRequest,
        isEdit: Boolean?
    ): Result<WorkOrderDetailsResponse>

    /** Uploads the picked files (local paths) and removes the attachments named in editEstimateReportAttachment. */
    suspend fun editEstimateAttachment(
        workOrderId: String?,
        selectedAttachment: RealmList<Image>?,
        editEstimateReportAttachment: EditEstimateReportAttachment
    ): Result<WorkOrderDetailsResponse>
}
