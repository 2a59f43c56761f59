/*
 * Dialog callback that blanks the tvProperties summary and clears the fragment's
 * approvalStatusFilter and approvalStatusString. It then calls
 * checkSelectedAssociatedProperties(true), so the fragment re-evaluates with the emptied state.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderList

import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.garlero.riseliving.R

class ClearPropertiesAction(
    private val dialog: MaterialDialog,
    private val fragment: SearchCriteriaWorkOrdersFragment
) : (MaterialDialog) -> Unit {
    override fun invoke(it: MaterialDialog) {
        dialog.view.findViewById<TextView>(R.id.tvProperties)?.text = ""
        fragment.approvalStatusFilter.clear()
        fragment.approvalStatusString.clear()
        fragment.checkSelectedAssociatedProperties(true)
    }
}
