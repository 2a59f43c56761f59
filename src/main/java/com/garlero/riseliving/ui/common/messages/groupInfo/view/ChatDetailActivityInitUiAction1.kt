package com.garlero.riseliving.ui.common.messages.groupInfo.view

import android.app.Activity
import com.garlero.riseliving.models.resident.chat.ExitChatResponse
import com.garlero.riseliving.ui.common.rxBus.Event
import com.garlero.riseliving.ui.common.rxBus.EventBus

/**
 * OK of the leave-group alert: the current user leaves the group. On success the chat list drops
 * the chat and the screen closes with OK and no data, so the conversation behind closes too.
 */
class ChatDetailActivityInitUiAction1(private val activity: ChatDetailActivity) : () -> Unit {
    override fun invoke() {
        activity.progressAlertDialog?.show()
        activity.groupDetailViewModel?.exitChat(true, activity.chatId, activity.dataManager.userId)
            ?.observe(activity) { response: ExitChatResponse? ->
                activity.progressAlertDialog?.dismiss()
                if (!response?.errorMessage.isNullOrEmpty()) {
                    activity.displayErrorSnackBar(response?.errorMessage)
                } else {
                    EventBus.passEvent(Event().deleteSingleChatEvent(activity.chatId, 2))
                    activity.setResult(Activity.RESULT_OK)
                    activity.finish()
                }
            }
    }
}
