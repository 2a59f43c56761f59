/*
 * Handles the result of updating a group chat's members. It always closes the activity's progress
 * dialog first. On success, it broadcasts a chat update, flags the group details as changed and
 * adds any returned member. On failure, it shows the error message.
 */
package com.garlero.riseliving.ui.common.comments.view

import androidx.lifecycle.Observer

import com.garlero.riseliving.models.resident.chat.AddGroupChatMemberResponse
import com.garlero.riseliving.ui.common.messages.groupInfo.view.ChatDetailActivity
import com.garlero.riseliving.ui.common.rxBus.Event
import com.garlero.riseliving.ui.common.rxBus.EventBus

class UpdateGroupChatMembersObserver(private val activity: ChatDetailActivity) :
    Observer<AddGroupChatMemberResponse> {
    override fun onChanged(updateGroupChatMembersResponse: AddGroupChatMemberResponse) {
        activity.progressAlertDialog?.dismiss()
        if (updateGroupChatMembersResponse.errorMessage.isNullOrEmpty()) {
            // Passes an update event for activity.chatId through EventBus before the activity
            // itself is updated.
            EventBus.passEvent(Event().updateSingleChatEvent(activity.chatId, 2))
            activity.isGroupDetailsUpdate = true
            val addedGroupChatMember = updateGroupChatMembersResponse.addedMember
            if (addedGroupChatMember != null) {
                activity.addParticipantUser(addedGroupChatMember)
                // On success, the response's message is shown through the error snack bar, and
                // only when a member was returned.
                activity.displayErrorSnackBar(updateGroupChatMembersResponse.message)
            }
        } else {
            activity.displayErrorSnackBar(updateGroupChatMembersResponse.errorMessage)
        }
    }
}
