/*
 * Deletes a labor or material entry from a work order through ServerAPI, and turns the outcome
 * into a Result value. Each method runs its API call and processNetworkCall on Dispatchers.IO and
 * wraps the returned value in Result.Success. Any exception is caught and returned as
 * Result.Failure, so callers get failures as values, not as thrown errors.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails

import android.content.Context
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.DeleteLaborResponse
import com.garlero.riseliving.models.common.DeleteMaterialResponse
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.ui.util.processNetworkCall
import com.garlero.riseliving.ui.util.data.DataManager
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class WorkOrderManagerRepositoryImpl @Inject constructor(
    val context: Context,
    val serverAPI: ServerAPI,
    val dataManager: DataManager
): IWorkOrderManagerRepository {

    override suspend fun deleteLabor(workOrderId: String?, workOrderLaborId: String?): Result<DeleteLaborResponse> {
        // withContext moves the request and processNetworkCall onto the IO dispatcher and suspends
        // the caller until the block returns its Result.
        return withContext(Dispatchers.IO) {
            try {
                val res = processNetworkCall(context, serverAPI.deleteLaborFromWorkOrder(workOrderId, workOrderLaborId))
                Result.Success(res)
            } catch (ex: Exception) {
                // Only the message is kept: the original exception type and cause are dropped. A
                // null message falls back to the localized generic error string.
                Result.Failure(Exception(ex.message ?: context.resources.getString(R.string.common_something_went_wrong)))
            }
        }
    }

    /**
     * This follows the same flow as deleteLabor, with the material id and the material delete
     * endpoint.
     */
    override suspend fun deleteMaterial(workOrderId: String?, workOrderMaterialId: String?): Result<DeleteMaterialResponse> {
        return withContext(Dispatchers.IO) {
            try {
                val res = processNetworkCall(context, serverAPI.deleteMaterialFromWorkOrder(workOrderId, workOrderMaterialId))
                Result.Success(res)
            } catch (ex: Exception) {
                Result.Failure(Exception(ex.message ?: context.resources.getString(R.string.common_something_went_wrong)))
            }
        }
    }

}
