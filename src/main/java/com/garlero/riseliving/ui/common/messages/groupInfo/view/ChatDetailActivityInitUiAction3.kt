package com.garlero.riseliving.ui.common.messages.groupInfo.view

import com.garlero.riseliving.ui.resident.homeNavigation.ResidentHostTerminalObserver

/**
 * OK of the delete-group alert: the group is deleted; ResidentHostTerminalObserver (id 1) shows
 * the error or tells the chat list and closes the screen.
 */
class ChatDetailActivityInitUiAction3(private val activity: ChatDetailActivity) : () -> Unit {
    override fun invoke() {
        activity.progressAlertDialog?.show()
        activity.groupDetailViewModel?.deleteGroup(activity.chatId)
            ?.observe(activity, ResidentHostTerminalObserver(activity, 1))
    }
}
