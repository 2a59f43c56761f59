/*
 * Passes an AddChatRequest straight to ChatRepository.addChat. Each call starts a new request and
 * returns a new LiveData.
 */
package com.garlero.riseliving.ui.common.messages.addChat.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.models.resident.chat.AddChatRequest
import com.garlero.riseliving.ui.common.messages.addChat.model.AddChatResponse
import com.garlero.riseliving.ui.common.messages.chatRepository.ChatRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/** Creates a direct or group chat. */
@HiltViewModel
class AddChatViewModel @Inject constructor(
    private val chatRepository: ChatRepository
) : ViewModel() {

    /**
     * A failure value carries only the error text and no chat, so observers read getErrorMessage
     * before getChatData.
     */
    fun observeOnAddChat(addChatRequest: AddChatRequest): MutableLiveData<AddChatResponse> =
        chatRepository.addChat(addChatRequest)
}
