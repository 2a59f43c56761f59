/*
 * Handles the reply to one bulk edit call and closes the screen once the activity has no valid
 * guests left.
 */
package com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule

import android.widget.Toast
import com.garlero.riseliving.isNullOrEmpty
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.visitors.AddBulkGuestsSchedulingResponse
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import retrofit2.Call
import timber.log.Timber

class EditBulkGuestScheduleListener(
    private val activity: GuestDetailsScheduleActivity
) : OnCallbackListener<AddBulkGuestsSchedulingResponse> {

    override fun onFailure(call: Call<AddBulkGuestsSchedulingResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
        // Failures show no error; progress and the save button are restored only when validList is
        // empty.
        if (activity.validList.isNullOrEmpty()) {
            activity.hideProgress()
            activity.binding.btnSaveChanges.isEnabled = true
        }
    }

    override fun onResponse(response: AddBulkGuestsSchedulingResponse?) {
        Timber.d("editBuildGuestCall, addScheduleResponse $response")
        // Non-200 replies have no effect beyond the log line.
        if (response?.code == 200) {

            // Success is recorded even while guests remain in validList.
            activity.isEditBulkScheduleSucceed = true

            // hide progress and close once no valid guests are left
            if (activity.validList.isNullOrEmpty()) {
                activity.hideProgress()
                // The toast shows the server's results text before the dialog is closed.
                Toast.makeText(activity, response.results ,Toast.LENGTH_SHORT).show()
                activity.closeDialog()
            }
        }
    }
}
