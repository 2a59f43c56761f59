/*
 * Handles the reply to a single guest scheduling request. It copies guest details from the
 * returned SMS data into the activity, then shows an invite-sent message or a created alert. It
 * restores the save button on failure.
 */
package com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule

import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.visitors.AddScheduleResponse
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import retrofit2.Call

class AddGuestScheduleListener(
    private val activity: GuestDetailsScheduleActivity
) : OnCallbackListener<AddScheduleResponse> {

    override fun onFailure(call: Call<AddScheduleResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
        activity.hideProgress()
        activity.displayErrorFromErrorModel(errorModel)
        activity.binding.btnSaveChanges.isEnabled = true
    }

    override fun onResponse(response: AddScheduleResponse?) {
        activity.hideProgress()
        if (response == null) {
            activity.handleError()
        } else if (response.code == 200) {
            // Each entry overwrites firstName and linkPass, so with several entries the last
            // non-null value of each wins.
            response.smsData?.forEach {
                it.guestFirstName?.let { firstName ->
                    activity.firstName = firstName
                }
                it.profileLink?.let { linkPass ->
                    activity.linkPass = linkPass
                }
            }
            // A plain let runs even when smsData is null; the null-safe checks then see no contact
            // and fall through to the created alert.
            response.smsData?.get(0).let {
                if (!it?.guestEmail.isNullOrEmpty() || !it?.guestPhone.isNullOrEmpty()){
                    activity.showVisitorInviteSentMessage()
                } else {
                    activity.showDialogAlert(activity.resources.getString(R.string.visitor_created_message), activity.resources.getString(R.string.common_alert), true)
                }
            }
        } else {
            // Non-200 replies re-enable saving; a missing message shows nothing.
            activity.binding.btnSaveChanges.isEnabled = true
            response.message?.let { message ->
                activity.displayErrorSnackBar(message)
            }
        }
    }
}
