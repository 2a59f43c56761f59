/*
 * Handles the result of demoting an admin. The user stays in the group: they leave the admin list
 * and are added back among the participants. On success it posts a chat update event and marks the
 * group details as changed. It then shows a snackbar whose undo always re-adds the admin, and on
 * failure it shows the error message.
 */
package com.garlero.riseliving.ui.common.messages.groupInfo.view

import android.graphics.Color
import androidx.lifecycle.Observer
import com.google.android.material.snackbar.Snackbar
import com.garlero.riseliving.R
import com.garlero.riseliving.models.resident.chat.ExitChatResponse
import com.garlero.riseliving.ui.common.rxBus.Event
import com.garlero.riseliving.ui.common.rxBus.EventBus
import com.garlero.riseliving.utils.LocaleHelper

class RemoveAdminObserver(private val activity: ChatDetailActivity) : Observer<Any?> {
    override fun onChanged(t: Any?) {
        // The cast throws if the emitted value is null or not an ExitChatResponse.
        val response = t as ExitChatResponse
        activity.progressAlertDialog?.dismiss()
        if (response.errorMessage.isNullOrEmpty()) {
            EventBus.passEvent(
                Event().updateSingleChatEvent(activity.chatId, 2)
            )
            activity.isGroupDetailsUpdate = true
            val adminsList = activity.adminsList
            var adminPosition = -1
            // Locates the first admin entry with the removed user's id.
            for ((index, admin) in adminsList.withIndex()) {
                if (admin.id == response.removedUser?.id) {
                    adminPosition = index
                    break
                }
            }
            // The admin ids, admin list, adapter, participant list and leave option change only
            // when the user was found among the admins; the snackbar is shown either way.
            if (adminPosition >= 0) {
                activity.currentAdminsIdList!!.remove(response.removedUser?.id)
                adminsList.removeAt(adminPosition)
                activity.adminsAdapter?.notifyDataSetChanged()
                // addParticipantUser runs only for a non-null removedUser.
                response.removedUser?.let { removedUser ->
                    activity.addParticipantUser(removedUser)
                }
                activity.checkGroupLeaveOption()
            }
            // Duration 0 is Snackbar.LENGTH_LONG.
            val mSnackbar = Snackbar.make(
                activity.activityGroupInfoBinding.coordinatorLayout, String.format(
                    LocaleHelper.appLocale, activity.resources.getString(
                        R.string.messages_member_removed_from_admin
                    ), response.removedUser?.userDisplayName.toString()
                ), 0
            )
            mSnackbar.setAction(
                activity.resources.getString(R.string.messages_undo),
                AddAdminClickListener(activity, response)
            )
            mSnackbar.setActionTextColor(Color.YELLOW)
            mSnackbar.show()
        } else {
            activity.displayErrorSnackBar(response.errorMessage)
        }
    }
}
