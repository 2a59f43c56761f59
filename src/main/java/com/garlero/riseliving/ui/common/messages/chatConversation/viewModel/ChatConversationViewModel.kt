/*
 * Wraps two ServerResidentAPI calls in ApiHelper.enqueueWithRetry. getChatThreads asks for one
 * page of PAGE_SIZE messages. addChatMessage first reads and base64-encodes every local picture on
 * a background thread, then moves back to the main looper to enqueue the post. Each result is
 * built into a new object, so observers can tell an error apart without a separate channel.
 */
package com.garlero.riseliving.ui.common.messages.chatConversation.viewModel

import android.os.Handler
import android.os.Looper
import android.util.Base64
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.common.messages.chatConversation.model.AddChatThreadRequest
import com.garlero.riseliving.ui.common.messages.chatConversation.model.ChatThreadResponse
import com.garlero.riseliving.ui.common.messages.chatConversation.views.ChatMessage
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import java.io.IOException
import javax.inject.Inject
import retrofit2.Call

/**
 * A chat's messages, 20 a page, and posting new ones. Each call returns a new LiveData that gets
 * one value: the answer, or one carrying only the error.
 */
@HiltViewModel
class ChatConversationViewModel @Inject constructor(
    private val serverResidentAPI: ServerResidentAPI
) : ViewModel() {

    /**
     * A null body and a failure both still produce a ChatThreadResponse. The null-body case sets
     * errorMessage to "", and a failure without msg does too, so a failure is marked by
     * errorMessage being non-null, not non-empty.
     */
    fun getChatThreads(chatId: String?, page: Int): MutableLiveData<ChatThreadResponse> {
        val liveData = MutableLiveData<ChatThreadResponse>()
        ApiHelper.enqueueWithRetry(serverResidentAPI.getChatThreads(chatId, page, PAGE_SIZE), object : OnCallbackListener<ChatThreadResponse> {
            override fun onResponse(response: ChatThreadResponse?) {
                liveData.value = response ?: ChatThreadResponse().apply { errorMessage = "" }
            }

            override fun onFailure(call: Call<ChatThreadResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                liveData.value = ChatThreadResponse().apply { errorMessage = errorModel?.msg ?: "" }
            }
        })
        return liveData
    }

    /** The pictures go as base64 JPEG data; the answer carries success "1" or "0" and the unique id. */
    fun addChatMessage(request: AddChatThreadRequest): MutableLiveData<ChatMessage> {
        val liveData = MutableLiveData<ChatMessage>()
        // The files are read on a plain thread so that disk reads and encoding stay off the main
        // thread.
        Thread {
            try {
                // Each path becomes a data URI. For example, a 3-byte file becomes the prefix
                // followed by 4 base64 characters. NO_WRAP keeps the text on one line. The JPEG
                // label is the same whatever the file's format.
                request.images = ArrayList(request.chatImagesList.map { path ->
                    "data:image/jpeg;base64," + Base64.encodeToString(File(path).readBytes(), Base64.NO_WRAP)
                })
            } catch (e: IOException) {
                // postValue is used because this runs off the main thread. When a read fails,
                // nothing is sent to the server and the answer is marked "0".
                liveData.postValue(ChatMessage().apply {
                    success = "0"
                    message = e.message
                    messagePostUniqueId = request.messagePostUniqueId
                })
                return@Thread
            }
            // The enqueue is posted back to the main looper, so the callbacks below set
            // liveData.value directly.
            Handler(Looper.getMainLooper()).post {
                ApiHelper.enqueueWithRetry(serverResidentAPI.addChatThread(request.serviceId, request), object : OnCallbackListener<ChatMessage> {
                    override fun onResponse(response: ChatMessage?) {
                        // A null body still yields a ChatMessage, marked "0". The request's unique
                        // id is copied onto every answer so the caller can match it to the row
                        // shown while sending.
                        liveData.value = (response ?: ChatMessage()).apply {
                            success = if (response != null) "1" else "0"
                            messagePostUniqueId = request.messagePostUniqueId
                        }
                    }

                    override fun onFailure(call: Call<ChatMessage>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                        liveData.value = ChatMessage().apply {
                            success = "0"
                            message = errorModel?.msg
                            messagePostUniqueId = request.messagePostUniqueId
                        }
                    }
                })
            }
        }.start()
        return liveData
    }

    companion object {
        private const val PAGE_SIZE = 20
    }
}
