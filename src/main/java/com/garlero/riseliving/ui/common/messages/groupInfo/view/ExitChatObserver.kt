/*
 * Handles the result of removing a user from the group. It dismisses the progress dialog first. On
 * success it posts a chat update event and drops the user from the activity's participant ids. It
 * then updates either the admin list or the participant list and shows an undo snackbar. On
 * failure it shows the error message instead.
 */
package com.garlero.riseliving.ui.common.messages.groupInfo.view

import android.graphics.Color
import androidx.lifecycle.Observer
import com.google.android.material.snackbar.Snackbar
import com.garlero.riseliving.R
import com.garlero.riseliving.models.resident.chat.ExitChatResponse
import com.garlero.riseliving.ui.common.community.newsfeed.NewsFeedDetailClickListener3
import com.garlero.riseliving.ui.common.rxBus.Event
import com.garlero.riseliving.ui.common.rxBus.EventBus
import com.garlero.riseliving.utils.LocaleHelper

class ExitChatObserver(private val activity: ChatDetailActivity) : Observer<Any?> {
    override fun onChanged(t: Any?) {
        // Each emitted value must be an ExitChatResponse; a null or any other type throws here.
        val response = t as ExitChatResponse
        activity.progressAlertDialog?.dismiss()
        // A null or empty error message counts as success.
        if (response.errorMessage.isNullOrEmpty()) {
            EventBus.passEvent(
                Event().updateSingleChatEvent(activity.chatId, 2)
            )
            activity.isGroupDetailsUpdate = true
            // The id is removed from the participant ids even for an admin, and the call throws if
            // the list is null.
            activity.currentParticipantsIdList!!.remove(response.removedUser?.id)
            /*
            * Remove Admins Code
            * */
            if (response.isAdminRemoved) {
                activity.currentAdminsIdList!!.remove(response.removedUser?.id)
                val adminsList = activity.adminsList
                var adminPosition = -1
                // Finds the first admin whose id matches the removed user's id and stops there.
                for ((index, admin) in adminsList.withIndex()) {
                    if (admin.id == response.removedUser?.id) {
                        adminPosition = index
                        break
                    }
                }
                // adminPosition stays -1 when no admin matched, leaving the list and adapter
                // untouched.
                if (adminPosition >= 0) {
                    adminsList.removeAt(adminPosition)
                    activity.adminsAdapter?.notifyDataSetChanged()
                }
                activity.checkGroupLeaveOption()
            } else {
                activity.removeParticipantUser(response.removedUser)
            }
            // A duration of 0 is Snackbar.LENGTH_LONG.
            val mSnackbar = Snackbar.make(
                activity.activityGroupInfoBinding.coordinatorLayout, String.format(
                    LocaleHelper.appLocale, activity.resources.getString(
                        R.string.messages_participant_removed
                    ), response.removedUser?.userDisplayName.toString()
                ), 0
            )
            mSnackbar.setAction(
                activity.resources.getString(R.string.messages_undo),
                if (response.isAdminRemoved) AddAdminClickListener(activity, response) else NewsFeedDetailClickListener3(activity, response, 1)
            )
            mSnackbar.setActionTextColor(Color.YELLOW)
            mSnackbar.show()
        } else {
            activity.displayErrorSnackBar(response.errorMessage)
        }
    }
}
