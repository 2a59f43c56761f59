package com.garlero.riseliving.ui.resident.workorders

import android.app.AlertDialog
import android.view.View

// classId tells which screen created the listener; both just close the dialog
class DismissAlertDialogClickListener(private val dialog: AlertDialog, private val classId: Int) : View.OnClickListener {
    /**
     * The clicked view is ignored; the dialog given at construction is the one closed.
     */
    override fun onClick(view: View?) {
        when (classId) {
            0 -> dialog.dismiss()
            else -> dialog.dismiss()
        }
    }
}
