package com.garlero.riseliving.ui.resident.workorders

import android.content.DialogInterface

// classId tells which screen created the listener; both just close the dialog
class DismissDialogClickListener(private val classId: Int) : DialogInterface.OnClickListener {
    /**
     * The !! operator throws NullPointerException if this is called with a null dialog.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (classId) {
            0 -> dialog!!.dismiss()
            else -> dialog!!.dismiss()
        }
    }
}
