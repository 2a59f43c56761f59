/*
 * Receives the outcome of a guest update and reports it back through the EditValidGuestFragment it
 * was given. A failure hides the progress indicator and leaves the dialog open. Any response hides
 * the progress indicator, closes the dialog and then picks exactly one listener method.
 */
package com.garlero.riseliving.ui.resident.visitors.bulkGuests.confirmBulk

import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.visitors.AddSingleGuestResponse
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.utils.views.SnackbarUtil
import retrofit2.Call

// Handles the result of updating a guest's info and reports it to the fragment's listener.
class UpdateGuestInfoCallback(private val fragment: EditValidGuestFragment) : OnCallbackListener<AddSingleGuestResponse> {

    override fun onFailure(call: Call<AddSingleGuestResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
        fragment.hideProgress()
        // The snackbar appears only when both the first-name input and an error message exist;
        // otherwise the failure passes silently.
        fragment.binding?.etFirstName?.let { editText ->
            errorModel?.msg?.let { message ->
                SnackbarUtil.displaySnackbarLongTime(editText, message)
            }
        }
    }

    override fun onResponse(response: AddSingleGuestResponse?) {
        fragment.hideProgress()
        // The dialog is dismissed before the listener hears the result, whichever branch runs.
        fragment.dismiss()

        // Code 200 is checked first, so a response with code 200 and isWatched true still counts
        // as a success. A null response falls through to the last branch with a null message.
        when {
            response?.code == 200 -> {
                fragment.mListener?.onClickConfirm(true, response.scheduleId, response.guestData)
            }

            response?.isWatched == true -> {
                fragment.mListener?.onVisitorWatchListError(response.message)
            }

            else -> {
                fragment.mListener?.onGuestUpdateError(response?.message)
            }
        }
    }
}
