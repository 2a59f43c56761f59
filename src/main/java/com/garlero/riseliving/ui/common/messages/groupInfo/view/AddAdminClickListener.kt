/*
 * Undoes an admin removal when tapped. It shows a progress dialog and builds an
 * AddGroupChatMemberRequest from the activity's current admin ids plus the removed user's id. It
 * then sends the request through the activity's groupDetailViewModel and observes the result with
 * activity.addGroupAdminObserver.
 */
package com.garlero.riseliving.ui.common.messages.groupInfo.view

import android.view.View
import com.garlero.riseliving.R
import com.garlero.riseliving.models.resident.chat.AddGroupChatMemberRequest
import com.garlero.riseliving.models.resident.chat.ExitChatResponse
import com.garlero.riseliving.utils.Utils

/**
 * Undo action for the snackbars of a removed admin: resends the admin id list with the removed
 * user's id added.
 */
class AddAdminClickListener(
    private val activity: ChatDetailActivity,
    private val response: ExitChatResponse,
) : View.OnClickListener {

    override fun onClick(view: View) {
        val removedUser = response.removedUser
        activity.progressAlertDialog?.show(
            Utils.getStringWithEllipsize(
                activity,
                R.string.messages_adding_admin
            )
        )
        val chatGroupDetailRequest = AddGroupChatMemberRequest()
        chatGroupDetailRequest.chatMembersList = activity.currentAdminsIdList
        // The id is appended only when both removedUser and its id are non-null; otherwise the
        // request carries the admin list as it already stands.
        if (removedUser?.id != null) {
            chatGroupDetailRequest.chatMembersList?.add(removedUser.id!!)
        }
        // Safe calls mean a null view model sends no request and registers no observer.
        activity.groupDetailViewModel?.addGroupAdmin(
            activity.chatId,
            null,
            chatGroupDetailRequest,
            removedUser
        )?.observe(
            activity,
            activity.addGroupAdminObserver
        )
    }
}
