/*
 * Dialog button listener that dismisses the dialog whatever classId is given and whichever button
 * was pressed, since both branches make the same call.
 */
package com.garlero.riseliving.ui.resident.events.addEvent

import android.content.DialogInterface

class NewEventDialogClickListener(
    private val classId: Int
) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        when (classId) {
            0 -> {
                //NewEventActivity
                di.dismiss()
            }
            else -> {
                //NewsFeedDetailFragment
                di.dismiss()
            }
        }
    }
}
