/*
 * Loads a property's material categories and a material's price for a unit, and adds or edits a
 * material line on a work order. Each public method passes a Retrofit Call factory to call. That
 * helper runs the Call through processNetworkCall and wraps the value in Success. Any exception
 * becomes a Failure carrying the message or a generic text. Nothing here switches dispatcher.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.materials.repository

import android.content.Context
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.workorders.AddEditMaterialRequest
import com.garlero.riseliving.models.common.workorders.MaterialCategoryResponse
import com.garlero.riseliving.models.common.workorders.MaterialUnitPriceResponse
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderDetailsResponse
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.ui.util.processNetworkCall
import javax.inject.Inject
import retrofit2.Call

class AddEditMaterialRepositoryImpl @Inject constructor(
    val context: Context,
    val serverAPI: ServerAPI
) : IAddEditMaterialRepository {

    override suspend fun getMaterialCategoryList(propertyId: String?): Result<MaterialCategoryResponse> =
        call { serverAPI.getMaterialCategories(propertyId) }

    override suspend fun getMaterialUnitExceptionPrice(
        unitId: String?,
        materialCategoryId: String?,
        materialId: String?
    ): Result<MaterialUnitPriceResponse> = call { serverAPI.getMaterialUnitPrice(materialId, unitId, materialCategoryId) }

    override suspend fun addEditMaterial(
        request: AddEditMaterialRequest,
        workOrderId: String?,
        workOrderMaterialId: String?,
        isEdit: Boolean?,
    ): Result<WorkOrderDetailsResponse> = call {
        // Only true edits; null or false adds a new line and ignores workOrderMaterialId.
        if (isEdit == true) {
            serverAPI.editMaterialOfWorkOrder(workOrderId, workOrderMaterialId, request)
        } else {
            serverAPI.addMaterialToWorkOrder(workOrderId, request)
        }
    }

    /** Any exception becomes a Failure, with the generic text when it has no message. */
    private suspend fun <T> call(request: () -> Call<T>): Result<T> =
        try {
            // The factory runs inside the try, so a failure while building the Call is caught as
            // well.
            Result.Success(processNetworkCall(context, request()))
        } catch (ex: Exception) {
            // The original exception's type and cause are lost; only its message, or the generic
            // text, is kept.
            Result.Failure(Exception(ex.message ?: context.resources.getString(R.string.common_something_went_wrong)))
        }
}
