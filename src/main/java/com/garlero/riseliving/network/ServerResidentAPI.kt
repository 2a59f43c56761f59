package com.garlero.riseliving.network

import com.garlero.riseliving.models.common.UpdateTokenRequest
import com.garlero.riseliving.models.common.UpdateTokenResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The backend calls of the resident app, on dataManager.baseUrl.
 */
interface ServerResidentAPI {

    @POST("api/device-token")
    fun updateToken(@Body updateTokenRequest: UpdateTokenRequest): Call<UpdateTokenResponse>
}
