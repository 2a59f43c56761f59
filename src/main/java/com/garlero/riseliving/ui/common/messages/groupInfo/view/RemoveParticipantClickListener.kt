/*
 * Closes the given dialog and then asks the activity to show the remove-participant alert for this
 * contact, passing true.
 */
package com.garlero.riseliving.ui.common.messages.groupInfo.view

import android.app.AlertDialog
import android.view.View
import com.garlero.riseliving.models.common.UserContact

class RemoveParticipantClickListener(
    private val dialog: AlertDialog,
    private val activity: ChatDetailActivity,
    private val contact: UserContact,
) : View.OnClickListener {

    override fun onClick(view: View) {
        dialog.dismiss()
        activity.showRemoveParticipantsAlert(true,contact)
    }
}
