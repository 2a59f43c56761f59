package com.garlero.riseliving.ui.resident.assignments.assignmentsDetails

import android.content.DialogInterface

/** "Yes" on the delete confirmation: the shown assignment is deleted. */
class DeleteConfirmListener(private val fragment: AssignmentsDetailsFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        fragment.deleteAssignment()
    }
}

/** "No" on the delete confirmation: nothing happens. */
class DeleteCancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
