/*
 * Applies the server reply to a mark-as-picked-up request on the owning ValetDetailsActivity. On
 * success it marks the cached item signed, returns RESULT_OK to the caller, hides the button and
 * shows any server message in a dialog. Failures only hide the spinner.
 */
package com.garlero.riseliving.ui.staff.valetDetails

import android.app.Activity

import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.invisible
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.staff.RemoveValetResponse
import com.garlero.riseliving.network.apiHelper.OnCallbackListener

import retrofit2.Call

class MarkAsPickedUpCallback(private val activity: ValetDetailsActivity) : OnCallbackListener<RemoveValetResponse> {
    override fun onResponse(response: RemoveValetResponse?) {
        activity.binding.progressBar.invisible()

        response?.let {
            // Success needs a code equal to 200. A null response skips both branches, so only the
            // spinner is hidden.
            if (it.code != null && it.code == 200) {
                activity.updateStatusInDb()
                activity.setResult(Activity.RESULT_OK)
                activity.binding.btnPickedUp.gone()

                it.message?.let { message ->
                    activity.showDialogAlert(message, activity.getString(R.string.common_alert))
                }
            } else {
                response.message?.let { activity.showSnackBarMessage(it) }
            }
        }
    }

    override fun onFailure(call: Call<RemoveValetResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
        activity.binding.progressBar.invisible()
    }
}
