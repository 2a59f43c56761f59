package com.garlero.riseliving.ui.resident.events.addEvent

import android.app.Activity
import android.content.Intent

/** Ends the form after its message was shown, returning the edit flag and the message to the opener. */
class NewEventActivityRunnable(
    private val isEventEdit: Boolean?,
    private val activity: NewEventActivity,
    private val message: String?
) : Runnable {
    override fun run() {
        val intent = Intent()
        intent.putExtra("is_edit", isEventEdit == true)
        intent.putExtra("message", message)
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }
}
