package com.garlero.riseliving.network

import com.garlero.riseliving.models.common.LoginResponse
import com.garlero.riseliving.models.common.RefreshTokenRequest
import com.garlero.riseliving.models.common.RefreshTokenResponse
import com.garlero.riseliving.models.common.auth0.CheckAuth0Response
import com.garlero.riseliving.models.staff.LoginRequest
import com.garlero.riseliving.models.common.workorders.WorkOrderEmergencyUpdateCloseRequest
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderDetailsResponse
import com.garlero.riseliving.models.staff.workorder.OnHoldResumeWorkOrderRequest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Path
import retrofit2.http.PUT

/**
 * The backend calls shared by residents and staff, on dataManager.baseUrl.
 */
interface ServerAPI {

    @POST("api/login")
    fun loginUser(@Body loginRequest: LoginRequest): Call<LoginResponse>

    @GET("api/auth0/check")
    fun checkAuth0(
        @Query("email") email: String?,
        @Query("client") client: String?,
        @Query("action") action: String?
    ): Call<CheckAuth0Response>

    @POST("api/token/refresh")
    fun refreshToken(@Body refreshTokenRequest: RefreshTokenRequest): Call<RefreshTokenResponse>

    // work orders
    @GET("api/work-orders/{id}")
    fun getWorkOrderDetails(@Path("id") workOrderId: String?): Call<WorkOrderDetailsResponse>

    @PUT("api/work-orders/{id}/approve")
    fun approveWorkOrder(@Path("id") workOrderId: String?): Call<WorkOrderDetailsResponse>

    @PUT("api/work-orders/{id}/decline")
    fun declineWorkOrder(@Path("id") workOrderId: String?, @Body body: HashMap<String, String>): Call<WorkOrderDetailsResponse>

    @PUT("api/work-orders/{id}/complete")
    fun completeWorkOrder(@Path("id") workOrderId: String?): Call<WorkOrderDetailsResponse>

    @PUT("api/work-orders/{id}/close")
    fun closeWorkOrder(@Path("id") workOrderId: String?, @Body request: WorkOrderEmergencyUpdateCloseRequest): Call<WorkOrderDetailsResponse>

    @PUT("api/work-orders/{id}/hold")
    fun holdResumeWorkOrder(@Path("id") workOrderId: String?, @Body request: OnHoldResumeWorkOrderRequest): Call<WorkOrderDetailsResponse>

    @PUT("api/work-orders/{id}/payment-report")
    fun paymentReportUpdate(@Path("id") workOrderId: String?, @Body request: WorkOrderEmergencyUpdateCloseRequest): Call<WorkOrderDetailsResponse>
}
