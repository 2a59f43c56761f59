/*
 * Dialog callback that resets the approval-status filter: it blanks the dialog's status summary
 * text if that view exists, empties the fragment's filter collection, then asks the fragment to
 * re-check its selection.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderList

import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.garlero.riseliving.R

class ClearApprovalStatusAction(
    private val dialog: MaterialDialog,
    private val fragment: SearchCriteriaWorkOrdersFragment
) : (MaterialDialog) -> Unit {
    override fun invoke(it: MaterialDialog) {
        dialog.view.findViewById<TextView>(R.id.tvApprovalStatuses)?.text = ""
        fragment.approvalStatusFilter.clear()
        fragment.checkSelectedApprovalStatus()
    }
}
