package com.garlero.riseliving.network

import com.garlero.riseliving.models.common.LoginResponse
import com.garlero.riseliving.models.common.RefreshTokenRequest
import com.garlero.riseliving.models.common.RefreshTokenResponse
import com.garlero.riseliving.models.common.auth0.CheckAuth0Response
import com.garlero.riseliving.models.resident.doorAccess.DoorBeaconAccessResponse
import com.garlero.riseliving.models.resident.iBeacon.OpenAuthenticatedDoorResponse
import com.garlero.riseliving.models.staff.LoginRequest
import com.garlero.riseliving.models.common.ChangeLanguageRequest
import com.garlero.riseliving.models.common.ChangeLanguageResponse
import com.garlero.riseliving.models.common.SignUpRequest
import com.garlero.riseliving.models.common.SignUpResponse
import com.garlero.riseliving.models.common.UserMessageResponse
import com.garlero.riseliving.models.resident.user.AccountDeleteRequest
import com.garlero.riseliving.models.resident.user.PackagePinCodeResponse
import com.garlero.riseliving.models.resident.user.QrCodeResponse
import com.garlero.riseliving.models.staff.ChangePasswordRequest
import com.garlero.riseliving.models.staff.PropertiesResponse
import com.garlero.riseliving.models.staff.SaveNotificationsSettingsRequest
import com.garlero.riseliving.models.staff.SaveNotificationsSettingsResponse
import com.garlero.riseliving.models.staff.UnitListResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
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

    // auth
    @GET("api/properties")
    fun getSignUpPropertyList(@Query("page") page: Int, @Query("per_page") perPage: Int): Call<PropertiesResponse>

    @GET("api/units")
    fun getUnitList(
        @Query("filters[property_id]") propertyId: String,
        @Query("page") page: Int,
        @Query("per_page") perPage: Int
    ): Call<UnitListResponse>

    @POST("api/users/signup")
    fun signUpUser(@Body request: SignUpRequest): Call<SignUpResponse>

    @PUT("api/users/{id}/locale")
    fun updateUserLocale(@Path("id") userId: String, @Body request: ChangeLanguageRequest): Call<ChangeLanguageResponse>

    @POST("api/users/change_password")
    fun changePassword(@Body request: ChangePasswordRequest): Call<UserMessageResponse>

    @GET("api/users/{id}/qr_code")
    fun getUserQrCode(@Path("id") userId: String): Call<QrCodeResponse>

    @POST("api/users/{id}/package_pin")
    fun resetPackagePinCode(@Path("id") userId: String): Call<PackagePinCodeResponse>

    @POST("api/users/{id}/delete_account")
    fun deleteUserAccount(@Path("id") userId: String, @Body request: AccountDeleteRequest): Call<UserMessageResponse>

    @POST("api/logout")
    fun logoutUser(): Call<UserMessageResponse>

    @POST("api/notification_settings")
    fun saveNotificationsSettings(@Body request: SaveNotificationsSettingsRequest): Call<SaveNotificationsSettingsResponse>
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
