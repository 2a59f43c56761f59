/*
 * Dialog callback that blanks tvApprovalStatuses if present and clears the fragment's
 * approval-status filter. It then calls checkSelectedApprovalStatus, after the clear, so that
 * check sees an empty filter.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderList

import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.garlero.riseliving.R

class ClearApprovalStatusCheckBoxAction(
    private val dialog: MaterialDialog,
    private val fragment: SearchCriteriaWorkOrdersFragment
) : (MaterialDialog) -> Unit {
    override fun invoke(it: MaterialDialog) {
        dialog.view.findViewById<TextView>(R.id.tvApprovalStatuses)?.text = ""
        fragment.approvalStatusFilter.clear()
        fragment.checkSelectedApprovalStatus()
    }
}
