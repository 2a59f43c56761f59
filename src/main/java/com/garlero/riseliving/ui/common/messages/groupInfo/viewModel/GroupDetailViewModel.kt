/*
 * Each method hands its arguments straight to the injected ChatRepository and returns the
 * MutableLiveData the repository gives back, so this view model keeps no state of its own and
 * callers get their answer by observing that LiveData.
 */
package com.garlero.riseliving.ui.common.messages.groupInfo.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.models.common.UserContact
import com.garlero.riseliving.models.resident.chat.AddGroupChatMemberRequest
import com.garlero.riseliving.models.resident.chat.AddGroupChatMemberResponse
import com.garlero.riseliving.models.resident.chat.DeleteGroupResponse
import com.garlero.riseliving.models.resident.chat.ExitChatResponse
import com.garlero.riseliving.ui.common.messages.chatRepository.ChatRepository
import com.garlero.riseliving.ui.common.messages.groupInfo.model.ChatDetailsResponse
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/** A chat's details and its group actions: members, admins, leaving and deleting. */
@HiltViewModel
class GroupDetailViewModel @Inject constructor(
    private val chatRepository: ChatRepository
) : ViewModel() {

    /**
     * The chat id may be null; it is passed on unchecked, so what a null id does is up to
     * ChatRepository.
     */
    fun getChatDetails(chatId: String?): MutableLiveData<ChatDetailsResponse> =
        chatRepository.getChatDetails(chatId)

    /**
     * The defaults fit a user leaving on their own: ChatDetailActivityInitUiAction1 passes only
     * true, the chat id and the current user id. removedUser and isAdminRemoved reach the
     * repository unchanged.
     */
    fun exitChat(
        isExitChat: Boolean = true,
        chatId: String?,
        userId: String?,
        removedUser: UserContact? = null,
        isAdminRemoved: Boolean = false
    ): MutableLiveData<ExitChatResponse> =
        chatRepository.exitChat(isExitChat, chatId, userId, removedUser, isAdminRemoved)

    /** [request] holds every admin id; [newAdmins] are the ones added now (unused by the server). */
    fun addGroupAdmin(
        chatId: String?,
        newAdmins: ArrayList<String>?,
        request: AddGroupChatMemberRequest,
        removedUser: UserContact? = null
    ): MutableLiveData<Boolean> = chatRepository.addGroupAdmin(chatId, request)

    /**
     * removedUser, null unless given, travels to the repository together with the member request.
     */
    fun addGroupMember(
        chatId: String?,
        addGroupChatMemberRequest: AddGroupChatMemberRequest,
        removedUser: UserContact? = null
    ): MutableLiveData<AddGroupChatMemberResponse> =
        chatRepository.addGroupMember(chatId, addGroupChatMemberRequest, removedUser)

    /**
     * ChatDetailActivityInitUiAction3 observes this with ResidentHostTerminalObserver after
     * showing its progress dialog.
     */
    fun deleteGroup(chatId: String?): MutableLiveData<DeleteGroupResponse> =
        chatRepository.deleteGroup(chatId)
}
