package com.garlero.riseliving.ui.common.messages.chatRepository

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.UserContact
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.chat.AddChatRequest
import com.garlero.riseliving.models.resident.chat.AddGroupChatMemberRequest
import com.garlero.riseliving.models.resident.chat.AddGroupChatMemberResponse
import com.garlero.riseliving.models.resident.chat.ChatListRequest
import com.garlero.riseliving.models.resident.chat.ChatListResponse
import com.garlero.riseliving.models.resident.chat.DeleteGroupResponse
import com.garlero.riseliving.models.resident.chat.ExitChatResponse
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.common.login.repository.extractValue
import com.garlero.riseliving.ui.common.messages.addChat.model.AddChatResponse
import com.garlero.riseliving.ui.common.messages.groupInfo.model.ChatDetailsResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Call
import javax.inject.Inject

/**
 * The chat calls: lists, new chats, one chat's details, its members and admins, leaving and
 * deleting. Each LiveData call returns a new LiveData that gets one value: the response, or one
 * carrying only errorMessage.
 */
open class ChatRepository @Inject constructor(
    private val context: Application,
    private val serverResidentAPI: ServerResidentAPI
) {

    private fun errorText(errorModel: ErrorModel?): String =
        errorModel?.msg ?: context.resources.getString(R.string.common_unexpected_error)

    /** Enqueues the call; a failure or empty body becomes [onError]'s value. */
    private fun <T> send(call: Call<T>, liveData: MutableLiveData<T>, onError: (String) -> T, onData: (T) -> T = { it }) {
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<T> {
            override fun onResponse(response: T?) {
                liveData.value = if (response != null) onData(response)
                else onError(context.resources.getString(R.string.common_unexpected_error))
            }

            override fun onFailure(call: Call<T>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                liveData.value = onError(errorText(errorModel))
            }
        })
    }

    fun getChatList(chatListRequest: ChatListRequest?): MutableLiveData<ChatListResponse> {
        val liveData = MutableLiveData<ChatListResponse>()
        send(serverResidentAPI.getChatList(chatListRequest), liveData, { ChatListResponse().apply { errorMessage = it } })
        return liveData
    }

    /** One chat's list row, fetched again after a push or an edit. */
    suspend fun updateSingleChat(chatListRequest: ChatListRequest): Result<ChatListResponse> =
        withContext(Dispatchers.IO) { serverResidentAPI.getChatList(chatListRequest).extractValue() }

    fun addChat(addChatRequest: AddChatRequest): MutableLiveData<AddChatResponse> {
        val liveData = MutableLiveData<AddChatResponse>()
        send(serverResidentAPI.addChat(addChatRequest), liveData, { AddChatResponse().apply { setErrorMessage(it) } })
        return liveData
    }

    fun getChatDetails(chatId: String?): MutableLiveData<ChatDetailsResponse> {
        val liveData = MutableLiveData<ChatDetailsResponse>()
        send(serverResidentAPI.getChatDetails(chatId), liveData, { ChatDetailsResponse().apply { errorMessage = it } })
        return liveData
    }

    /**
     * Takes [userId] out of the chat: the current user leaving ([isExitChat]) or an admin
     * removing a member, or with [isAdminRemoved] only the admin role of [removedUser].
     */
    fun exitChat(
        isExitChat: Boolean,
        chatId: String?,
        userId: String?,
        removedUser: UserContact? = null,
        isAdminRemoved: Boolean = false
    ): MutableLiveData<ExitChatResponse> {
        val liveData = MutableLiveData<ExitChatResponse>()
        val call = if (isAdminRemoved) serverResidentAPI.removeChatAdmin(chatId, userId)
        else serverResidentAPI.exitChat(chatId, userId)
        send(call, liveData, { ExitChatResponse().apply { errorMessage = it } }) {
            it.apply {
                this.chatId = chatId
                this.removedUser = removedUser
                this.isAdminRemoved = isAdminRemoved
            }
        }
        return liveData
    }

    /** Stores the group's full admin id list; the value is true when the server accepted it. */
    fun addGroupAdmin(chatId: String?, request: AddGroupChatMemberRequest): MutableLiveData<Boolean> {
        val liveData = MutableLiveData<Boolean>()
        ApiHelper.enqueueWithRetry(serverResidentAPI.updateChatAdmins(chatId, request), object : OnCallbackListener<AddGroupChatMemberResponse> {
            override fun onResponse(response: AddGroupChatMemberResponse?) {
                liveData.value = response != null
            }

            override fun onFailure(call: Call<AddGroupChatMemberResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                liveData.value = false
            }
        })
        return liveData
    }

    /** Stores the group's full member id list; [removedUser] is the member added back, if any. */
    fun addGroupMember(
        chatId: String?,
        request: AddGroupChatMemberRequest,
        addedUser: UserContact?
    ): MutableLiveData<AddGroupChatMemberResponse> {
        val liveData = MutableLiveData<AddGroupChatMemberResponse>()
        send(serverResidentAPI.updateChatMembers(chatId, request), liveData,
            { AddGroupChatMemberResponse().apply { errorMessage = it } }) { it.apply { addedMember = addedUser } }
        return liveData
    }

    fun deleteGroup(chatId: String?): MutableLiveData<DeleteGroupResponse> {
        val liveData = MutableLiveData<DeleteGroupResponse>()
        send(serverResidentAPI.deleteGroup(chatId), liveData, { DeleteGroupResponse().apply { errorMessage = it } })
        return liveData
    }
}
