package com.garlero.riseliving.network

import com.garlero.riseliving.models.common.UpdateTokenRequest
import com.garlero.riseliving.models.common.UpdateTokenResponse
import com.garlero.riseliving.models.common.workorders.ApprovalActionRequest
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderDetailsResponse
import com.garlero.riseliving.models.resident.workorder.WorkOrderDeleteAttachmentRequest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * The backend calls of the resident app, on dataManager.baseUrl.
 */
interface ServerResidentAPI {

    @POST("api/device-token")
    fun updateToken(@Body updateTokenRequest: UpdateTokenRequest): Call<UpdateTokenResponse>

    // work orders
    @PUT("api/work-orders/{id}/attachments/delete")
    fun deleteWorkOrderAttachment(
        @Path("id") workOrderId: String?, @Body request: WorkOrderDeleteAttachmentRequest
    ): Call<WorkOrderDetailsResponse>

    @PUT("api/work-orders/approval")
    fun approveDeclineResidentApproverWorkOrder(@Body request: ApprovalActionRequest): Call<WorkOrderDetailsResponse>

    @PUT("api/work-orders/{id}/sub-tenant/approve")
    fun approveSubTenantWorkOrder(@Path("id") workOrderId: String?): Call<WorkOrderDetailsResponse>
}
