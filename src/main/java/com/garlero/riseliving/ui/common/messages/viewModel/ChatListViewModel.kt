/*
 * Gives the UI chat data from ChatRepository in two ways. getChatList stores the LiveData the
 * repository returns and hands it back to the caller. updateSingleChat makes its repository call
 * inside viewModelScope and publishes either the returned Result or an Error wrapping any thrown
 * exception through singleChatEvent.
 */
package com.garlero.riseliving.ui.common.messages.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.resident.chat.ChatListRequest
import com.garlero.riseliving.models.resident.chat.ChatListResponse
import com.garlero.riseliving.ui.common.messages.chatRepository.ChatRepository

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.launch

@HiltViewModel
class ChatListViewModel @Inject constructor(
    private val chatRepository: ChatRepository
) : ViewModel() {

    /**
     * Stays null until getChatList is first called, and each later call replaces it.
     */
    var mutableChatListLiveData: MutableLiveData<ChatListResponse>? = null
    var pushNotificationChatRequest: ChatListRequest? = null

    fun getChatList(chatListRequest: ChatListRequest?): MutableLiveData<ChatListResponse>? {
        mutableChatListLiveData = chatRepository.getChatList(chatListRequest)
        return mutableChatListLiveData

    }


    private val mutableSingleChatEvent = MutableLiveData<Result<ChatListResponse>>()
    val singleChatEvent: LiveData<Result<ChatListResponse>>
        get() = mutableSingleChatEvent

    fun updateSingleChat(chatListRequest: ChatListRequest) {
        viewModelScope.launch {
            try {
                // Setting value directly works because viewModelScope runs on the main dispatcher
                // by default.
                mutableSingleChatEvent.value = chatRepository.updateSingleChat(chatListRequest)
            } catch (e: Exception){
                // The exception is wrapped in a Result, so observers see failures the same way as
                // successes.
                mutableSingleChatEvent.postValue(Result.Error(e))
            }
        }
    }
}
