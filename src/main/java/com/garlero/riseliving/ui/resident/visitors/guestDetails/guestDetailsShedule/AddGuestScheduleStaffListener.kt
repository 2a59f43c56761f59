/*
 * Handles the reply to a staff guest scheduling request, which arrives as the bulk response type.
 * It reads only the first item of the first group in guestsSMSData and copies that item's first
 * name and profile link into the activity. It then picks the follow-up message from that item's
 * contact fields.
 */
package com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule

import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.visitors.AddBulkGuestsSchedulingResponse
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import retrofit2.Call

class AddGuestScheduleStaffListener(
    private val activity: GuestDetailsScheduleActivity
) : OnCallbackListener<AddBulkGuestsSchedulingResponse> {

    override fun onFailure(call: Call<AddBulkGuestsSchedulingResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
        activity.hideProgress()
        activity.displayErrorFromErrorModel(errorModel)
        activity.binding.btnSaveChanges.isEnabled = true
    }

    override fun onResponse(response: AddBulkGuestsSchedulingResponse?) {
        activity.hideProgress()
        if (response?.code == 200) {
            // For example, guestsSMSData [[a, b], [c]] yields a, while a null or empty outer list
            // yields null.
            val smsData = if(response.guestsSMSData != null && response.guestsSMSData!!.isNotEmpty()){
                response.guestsSMSData?.get(0)?.get(0)
            } else{
                 null
            }
            smsData?.let { sms ->
                sms.smsData.let {
                    it?.guestFirstName?.let { firstName ->
                        activity.firstName = firstName
                    }
                }
            }
            smsData?.let { sms ->
                sms.smsData.let {
                    it?.profileLink?.let { linkPass ->
                        activity.linkPass = linkPass
                    }
                }
            }

            // Both email and phone must be non-null here, and empty strings count as present,
            // unlike the single-guest listener's isNullOrEmpty checks.
            if (smsData?.smsData?.guestEmail != null && smsData?.smsData?.guestPhone != null){
                activity.showVisitorInviteSentMessage()
            } else {
                activity.showDialogAlert(activity.resources.getString(R.string.visitor_created_message), activity.resources.getString(R.string.common_alert), true)
            }
        } else if (response != null) {
            activity.binding.btnSaveChanges.isEnabled = true
            // message is preferred, with results as the fallback error text.
            val message = response.message ?: response.results
            message?.let {
                activity.displayErrorSnackBar(message)
            }
        }
    }
}
