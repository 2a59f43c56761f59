package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.labors.repository

import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.workorders.AddLaborRequest
import com.garlero.riseliving.models.common.workorders.LaborListResponse
import com.garlero.riseliving.models.common.workorders.LaborUnitPriceResponse
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderDetailsResponse

/** The labor calls of a work order, each outcome wrapped in Result. */
interface IAddEditLaborRepository {
    suspend fun getLaborList(propertyId: String?): Result<LaborListResponse>

    suspend fun getLaborUnitExceptionPrice(unitId: String?, laborRateId: String?): Result<LaborUnitPriceResponse>

    /** Adds the line, or with isEdit true changes the line workOrderLaborId. */
    suspend fun addEditLabor(
        request: AddLaborRequest,
        workOrderId: String?,
        workOrderLaborId: String?,
        isEdit: Boolean?,
    ): Result<WorkOrderDetailsResponse>
}
