package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.materials.repository

import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.workorders.AddEditMaterialRequest
import com.garlero.riseliving.models.common.workorders.MaterialCategoryResponse
import com.garlero.riseliving.models.common.workorders.MaterialUnitPriceResponse
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderDetailsResponse

/** The material calls of a work order, each outcome wrapped in Result. */
interface IAddEditMaterialRepository {
    suspend fun getMaterialCategoryList(propertyId: String?): Result<MaterialCategoryResponse>

    suspend fun getMaterialUnitExceptionPrice(unitId: String?, materialCategoryId: String?, materialId: String?): Result<MaterialUnitPriceResponse>

    /** Adds the line, or with isEdit true changes the line workOrderMaterialId. */
    suspend fun addEditMaterial(
        request: AddEditMaterialRequest,
        workOrderId: String?,
        workOrderMaterialId: String?,
        isEdit: Boolean?,
    ): Result<WorkOrderDetailsResponse>
}
