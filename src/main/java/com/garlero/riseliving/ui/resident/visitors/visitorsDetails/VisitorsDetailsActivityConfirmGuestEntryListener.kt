package com.garlero.riseliving.ui.resident.visitors.visitorsDetails

import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.visitors.ConfirmGuestEntryByResidentResponse
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import retrofit2.Call

/**
 * Result of the resident's approve or decline on a visitor's arrival: the server's message is shown
 * and closing it reloads the arrival, which then shows the new state.
 */
class VisitorsDetailsActivityConfirmGuestEntryListener(
    private val activity: VisitorsDetailsActivity
) : OnCallbackListener<ConfirmGuestEntryByResidentResponse> {

    override fun onResponse(response: ConfirmGuestEntryByResidentResponse?) {
        activity.hideProgress()
        if (response?.code == 200) {
            activity.showDialogAlert(response.message, activity.getString(R.string.common_alert))
        } else {
            activity.displayErrorSnackBar(response?.message)
        }
    }

    override fun onFailure(call: Call<ConfirmGuestEntryByResidentResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
        activity.hideProgress()
        activity.displayErrorFromErrorModel(errorModel)
    }
}
