/*
 * Handles the outcome of a guest-update request made from EditGuestInfoActivity. Both paths hide
 * the progress indicator first. A failure shows the error model. A response is checked in this
 * order: watched guest, code 401 or 400, then code 200 with guestData, and anything else falls to
 * a snackbar. On success a Bundle is built, the resident or staff guest-detail screen is started,
 * and the edit activity finishes. scheduleId is the default "service_id" passed to that screen.
 */
package com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsInfo

import android.os.Bundle
import com.garlero.riseliving.R
import com.garlero.riseliving.dismissDialog
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.visitors.AddSingleGuestResponse
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.staff.visitorsPreauthorizedDetail.VisitorsPreauthorizedDetailActivity
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.Utils
import retrofit2.Call

class UpdateGuestInfoCallback(private val activity: EditGuestInfoActivity, private val scheduleId: String?) :
    OnCallbackListener<AddSingleGuestResponse> {

    override fun onFailure(
        call: Call<AddSingleGuestResponse>?,
        errorModel: ErrorModel?,
        isRetryOption: Boolean
    ) {
        activity.hideProgress()
        activity.displayErrorFromErrorModel(errorModel)
    }

    override fun onResponse(response: AddSingleGuestResponse?) {
        activity.hideProgress()
        // The watchlist flag is checked before any code. A watched guest with a null message shows
        // nothing and does not navigate.
        if (response != null && response.isWatched) {
            val message = response.message
            if (message != null) {
                // Any earlier watchlist dialog is dismissed and replaced, so the activity holds at
                // most one through this field.
                if (activity.watchlistAlertDialog != null) {
                    dismissDialog(activity.watchlistAlertDialog!!)
                }
                activity.watchlistAlertDialog = Utils.showAlertDialog(
                    activity,
                    null,
                    message,
                    activity.resources.getString(R.string.common_ok),
                    null,
                    { }
                )

            }
        } else {
            // A null response skips this branch and the 200 check, and ends in the snackbar with a
            // null message.
            if ((response != null && response.code == 401) ||
                (response != null && response.code == 400)) {
                response.message?.let { message ->
                    val title = activity.getString(R.string.common_alert)
                    activity.showDialogAlert(message, title)
                }
            } else {
                if (response != null && response.code != null && response.code == 200 && response.guestData != null) {
                    val bundle = Bundle().apply {
                        putString("service_id", scheduleId)
                    }
                    // The schedule is switched when the returned guest id differs from the loaded
                    // one and a non-empty scheduleId came back. For example, loaded id "A",
                    // returned id "B" and scheduleId "S" give service_id "S" plus the tip flag. If
                    // no guest was loaded, any non-null returned id counts as different.
                    if (activity.guestDetailsResponse?.results?.guestId != response.guestData?.id && response.scheduleId?.isNotEmpty() == true) {
                        bundle.apply {
                            putString("service_id", response.scheduleId)
                            putBoolean("SHOW_EXISTING_SCHEDULING_TIP", true)
                        }
                    }
                    bundle.apply {
                        // IS_EDITED is set on every successful path.
                        putBoolean("IS_EDITED", true)
                    }


                    // isResident() picks the screen: GuestDetailsActivity for residents, otherwise
                    // the staff detail screen. Both are started from the application context
                    // without history.
                    if (activity.dataManager.isResident()) {
                        BaseUtil.startActivityWhithoutHistory(
                            activity.applicationContext,
                            GuestDetailsActivity::class.java,
                            bundle
                        )
                    } else {
                        BaseUtil.startActivityWhithoutHistory(
                            activity.applicationContext,
                            VisitorsPreauthorizedDetailActivity::class.java,
                            bundle
                        )
                    }
                    // Finishing removes the edit form, so going back does not return to it after a
                    // successful update.
                    activity.finish()
                } else {
                    activity.displayErrorSnackBar(response?.message)
                }
            }
        }
    }
}
