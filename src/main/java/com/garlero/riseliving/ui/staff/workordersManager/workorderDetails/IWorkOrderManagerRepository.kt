/*
 * Declares suspend calls that delete a material entry or a labor entry from a work order, each
 * returning a Result that wraps the matching delete response.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails

import com.garlero.riseliving.models.common.DeleteLaborResponse
import com.garlero.riseliving.models.common.DeleteMaterialResponse
import com.garlero.riseliving.models.common.Result

interface IWorkOrderManagerRepository {
    suspend fun deleteMaterial(workOrderId: String?, workOrderMaterialId: String?): Result<DeleteMaterialResponse>
    suspend fun deleteLabor(workOrderId: String?, workOrderLaborId: String?): Result<DeleteLaborResponse>
}
