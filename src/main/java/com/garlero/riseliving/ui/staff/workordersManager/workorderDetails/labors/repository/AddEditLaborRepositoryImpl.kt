/*
 * Loads a property's labor rates and a rate's price for a unit, and adds or edits a labor line on
 * a work order. Each method hands a Retrofit Call factory to call. That helper runs the Call
 * through processNetworkCall and turns any exception into a Failure. No dispatcher switch happens
 * here, unlike the estimate repository.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.labors.repository

import android.content.Context
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.workorders.AddLaborRequest
import com.garlero.riseliving.models.common.workorders.LaborListResponse
import com.garlero.riseliving.models.common.workorders.LaborUnitPriceResponse
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderDetailsResponse
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.ui.util.processNetworkCall
import javax.inject.Inject
import retrofit2.Call

class AddEditLaborRepositoryImpl @Inject constructor(
    val context: Context,
    val serverAPI: ServerAPI
) : IAddEditLaborRepository {

    override suspend fun getLaborList(propertyId: String?): Result<LaborListResponse> =
        call { serverAPI.getLaborRates(propertyId) }

    override suspend fun getLaborUnitExceptionPrice(unitId: String?, laborRateId: String?): Result<LaborUnitPriceResponse> =
        call { serverAPI.getLaborUnitPrice(laborRateId, unitId) }

    override suspend fun addEditLabor(
        request: AddLaborRequest,
        workOrderId: String?,
        workOrderLaborId: String?,
        isEdit: Boolean?,
    ): Result<WorkOrderDetailsResponse> = call {
        // Only true edits; null or false adds a new line and ignores workOrderLaborId.
        if (isEdit == true) {
            serverAPI.editLaborOfWorkOrder(workOrderId, workOrderLaborId, request)
        } else {
            serverAPI.addLaborToWorkOrder(workOrderId, request)
        }
    }

    /** Any exception becomes a Failure, with the generic text when it has no message. */
    private suspend fun <T> call(request: () -> Call<T>): Result<T> =
        try {
            // The factory is invoked inside the try, so an exception while building the Call also
            // becomes a Failure.
            Result.Success(processNetworkCall(context, request()))
        } catch (ex: Exception) {
            Result.Failure(Exception(ex.message ?: context.resources.getString(R.string.common_something_went_wrong)))
        }
}
