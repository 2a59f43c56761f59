package com.garlero.riseliving.ui.common.messages.groupInfo

import android.app.Activity
import com.garlero.riseliving.models.resident.chat.AddGroupChatMemberResponse
import com.garlero.riseliving.utils.views.SnackbarUtil

/**
 * Closes the add-admins screen with RESULT_OK once the success message of [response] has gone,
 * so the caller reloads the group's admins.
 */
class AddGroupAdminListener(
    private val response: AddGroupChatMemberResponse,
    private val activity: AddAdminsActivity
) : SnackbarUtil.SnackbarListener {
    override fun onSnackbarDismissed() {
        // Only a success answer (no error message) shows the snackbar this listens to.
        if (response.errorMessage.isNullOrEmpty()) {
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        }
    }
}
