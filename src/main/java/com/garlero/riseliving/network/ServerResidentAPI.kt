package com.garlero.riseliving.network

import com.garlero.riseliving.models.common.UpdateTokenRequest
import com.garlero.riseliving.models.common.UpdateTokenResponse
import com.garlero.riseliving.models.resident.iBeacon.AddNearIBeaconRequest
import com.garlero.riseliving.models.resident.iBeacon.AddNearIBeaconResponse
import com.garlero.riseliving.models.resident.iBeacon.OpenAuthenticatedDoorResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The backend calls of the resident app, on dataManager.baseUrl.
 */
interface ServerResidentAPI {

    @POST("api/device-token")
    fun updateToken(@Body updateTokenRequest: UpdateTokenRequest): Call<UpdateTokenResponse>

    // door access
    @POST("api/reservations/{id}/doors/{doorId}/open")
    fun openBookedAmenityDoor(
        @Path("id") reservationId: String,
        @Path("doorId") doorId: String,
        @Query("scan_id") scanId: Int
    ): Call<OpenAuthenticatedDoorResponse>

    @POST("api/beacons/nearby")
    fun addNearIBeacon(@Body addNearIBeaconRequest: AddNearIBeaconRequest): Call<AddNearIBeaconResponse>
}
