package com.garlero.riseliving.network

import com.garlero.riseliving.models.common.LoginResponse
import com.garlero.riseliving.models.common.RefreshTokenRequest
import com.garlero.riseliving.models.common.RefreshTokenResponse
import com.garlero.riseliving.models.common.auth0.CheckAuth0Response
import com.garlero.riseliving.models.resident.doorAccess.DoorBeaconAccessResponse
import com.garlero.riseliving.models.resident.iBeacon.OpenAuthenticatedDoorResponse
import com.garlero.riseliving.models.staff.LoginRequest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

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

    // door access
    @GET("api/doors-access")
    fun getDoorsAccessList(): Call<DoorBeaconAccessResponse>

    @POST("api/doors/{id}/open")
    fun openAuthenticatedDoor(
        @Path("id") doorId: String,
        @Query("is_nfc") isNFCScan: Boolean,
        @Query("scan_id") scanId: Int
    ): Call<OpenAuthenticatedDoorResponse>
}
