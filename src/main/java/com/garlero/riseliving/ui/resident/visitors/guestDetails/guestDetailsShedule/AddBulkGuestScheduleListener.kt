/*
 * Handles the outcome of a bulk guest scheduling request for GuestDetailsScheduleActivity. It
 * always hides progress first, then shows a plain alert, an invite-sent message or an error
 * snackbar.
 */
package com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule

import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.visitors.AddBulkGuestsSchedulingResponse
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import retrofit2.Call

class AddBulkGuestScheduleListener(
    private val activity: GuestDetailsScheduleActivity
) : OnCallbackListener<AddBulkGuestsSchedulingResponse> {

    /**
     * Transport failures show no error text; the save button is re-enabled so the user can try
     * again.
     */
    override fun onFailure(call: Call<AddBulkGuestsSchedulingResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
        activity.hideProgress()
        activity.binding.btnSaveChanges.isEnabled = true
    }

    override fun onResponse(response: AddBulkGuestsSchedulingResponse?) {
        activity.hideProgress()
        if (response?.code == 200) {

            activity.isAddBulkScheduleSucceed = true

            // Success is recorded before this check, so a 200 reply that lacks results or
            // guestsSMSData still counts as succeeded. Only results is shown, and only if it is
            // present.
            if (response.results == null || response.guestsSMSData == null) {
                response.results?.let { message ->
                    activity.showDialogAlert(message, activity.resources.getString(R.string.common_alert))
                }
                return
            }

            // The invite-sent message wins as soon as any guest in validList has an email or a
            // phone number.
            if (!activity.validList.isNullOrEmpty()) {
                activity.validList.forEach {
                    if (!it.email.isNullOrEmpty() || !it.phoneNo.isNullOrEmpty()) {
                        activity.showVisitorInviteSentMessage()
                        return
                    }
                }
            }
            activity.showDialogAlert(response.results ?: activity.resources.getString(R.string.visitor_created_message),
                activity.resources.getString(R.string.common_alert), true)
        } else {
            activity.binding.btnSaveChanges.isEnabled = true
            response?.message?.let { message ->
                activity.displayErrorSnackBar(message)
            }
        }
    }
}
