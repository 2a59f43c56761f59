package com.garlero.riseliving.ui.staff.messages

import android.content.Intent
import android.net.Uri
import com.garlero.riseliving.ui.resident.messages.CallPickerFragment

/**
 * The staff messages screen's answer to the call picker. The app keeps no doorman or management
 * office number, so both calls go to runCall without one (it tells the user so); email opens the
 * mail app.
 */
class CallPickerListener(private val activity: MessagesActivity) : CallPickerFragment.Listener {
    override fun onCallDoorman() = activity.runCall(null)

    override fun onCallManagement() = activity.runCall(null)

    override fun onClickEmail() {
        activity.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")))
    }
}
