/*
 * Handles the confirm button of the decline dialog. A non-empty reason closes the dialog and sends
 * a decline to the fragment, by the sub-tenant or the approver route. An empty reason shows an
 * error and leaves the dialog open.
 */
package com.garlero.riseliving.ui.resident.workorders

import android.app.AlertDialog
import android.view.View
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.DialogDeclineWoBinding
import com.garlero.riseliving.models.common.workorders.ApprovalActionRequest
import com.garlero.riseliving.ui.base.BaseActivity

class DeclineReasonClickListener(private val binding: DialogDeclineWoBinding, private val fragment: WorkOrderResidentDetailFragment, private val dialog: AlertDialog, private val isSubTenant: Boolean) : View.OnClickListener {
    override fun onClick(view: View?) {
        val text: CharSequence? = binding.etReason.text
        // Only null or zero-length text is refused, so a reason made only of spaces passes.
        if (!text.isNullOrEmpty()) {
            dialog.dismiss()
            (fragment.activity as BaseActivity).hideKeyboard()
            if (isSubTenant) {
                fragment.approveDeclineSubTenantWO(binding.etReason.text.toString(), false)
            } else {
                // The approver route wraps the reason in a request with approved set to false.
                val request = ApprovalActionRequest()
                request.woDeclineReason = binding.etReason.text.toString()
                request.approved = false
                fragment.approveDeclineResidentApproverWO(request)
            }
        } else {
            fragment.displayError(fragment.context?.resources?.getString(R.string.reservation_cancellation_reason))
        }
    }
}
