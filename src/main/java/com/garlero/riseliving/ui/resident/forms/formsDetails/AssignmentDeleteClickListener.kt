/*
 * Shows a yes/no confirmation for deleting an assignment, replacing the dialog whose button was
 * tapped; "yes" hands the fragment to DeleteConfirmListener and "no" goes to DeleteCancelListener.
 */
package com.garlero.riseliving.ui.resident.forms.formsDetails

import android.content.Context
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.resident.assignments.assignmentsDetails.AssignmentsDetailsFragment
import com.garlero.riseliving.ui.resident.assignments.assignmentsDetails.DeleteCancelListener
import com.garlero.riseliving.ui.resident.assignments.assignmentsDetails.DeleteConfirmListener

class AssignmentDeleteClickListener(
    private val alertDialog: AlertDialog,
    private val context: Context,
    private val fragment: AssignmentsDetailsFragment,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // The dialog passed in is closed before the confirmation is built, so only the
        // confirmation stays on screen.
        alertDialog.dismiss()
        val builder = AlertDialog.Builder(context)
        builder.setMessage(
            context.resources?.getString(
                R.string.assignment_delete_confirmation,
            ),
        )
            .setPositiveButton(context.resources?.getString(R.string.common_yes), DeleteConfirmListener(fragment))
            .setNegativeButton(context.resources?.getString(R.string.common_no), DeleteCancelListener())
        // The dialog is created and shown on every click; nothing keeps a reference to it.
        val dialog = builder.create()
        dialog.show()
    }
}
