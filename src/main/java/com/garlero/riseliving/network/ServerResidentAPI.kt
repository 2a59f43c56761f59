package com.garlero.riseliving.network

import com.garlero.riseliving.models.common.UpdateTokenRequest
import com.garlero.riseliving.models.common.UpdateTokenResponse
import retrofit2.Call
import com.garlero.riseliving.models.resident.chat.AddChatRequest
import com.garlero.riseliving.models.resident.chat.DeleteGroupResponse
import com.garlero.riseliving.ui.common.messages.addChat.model.AddChatResponse
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The backend calls of the resident app, on dataManager.baseUrl.
 */
interface ServerResidentAPI {

    @POST("api/device-token")
    fun updateToken(@Body updateTokenRequest: UpdateTokenRequest): Call<UpdateTokenResponse>

    // messages
    @POST("api/chats")
    fun addChat(@Body addChatRequest: AddChatRequest): Call<AddChatResponse>

    @DELETE("api/chats/{id}")
    fun deleteGroup(@Path("id") chatId: String?): Call<DeleteGroupResponse>
}
