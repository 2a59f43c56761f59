/*
 * Turns the server's reply to a barcode guest-pass lookup into the screen state of the owning
 * VisitorsPreauthorizedDetailActivity. Every path first hides the progress indicator. A null
 * response goes to the activity's handleError, and a failure shows the supplied error model. A 200
 * or 401 code reveals the main layout and copies the first result's data into activity fields and
 * binding views, while a 202 code only shows the server message. The callback keeps no state of
 * its own: everything it reads or sets lives on the activity, whose binding, intent, data manager
 * and adapter it uses directly.
 */
package com.garlero.riseliving.ui.staff.visitorsPreauthorizedDetail

import android.annotation.SuppressLint
import android.view.View
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.staff.visitors.GuestDetailsFromBarcodeResponse
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.views.SnackbarUtil
import com.garlero.riseliving.visible
import retrofit2.Call

/**
 * Holds only the activity reference, so one instance serves a single activity and writes into its
 * public fields and views.
 */
class BarcodeDetailsCallback(
    private val activity: VisitorsPreauthorizedDetailActivity
) : OnCallbackListener<GuestDetailsFromBarcodeResponse> {
    override fun onFailure(
        call: Call<GuestDetailsFromBarcodeResponse>?,
        errorModel: ErrorModel?,
        isRetryOption: Boolean
    ) {
        activity.hideProgress()
        activity.displayErrorFromErrorModel(errorModel)
    }

    /**
     * The lint warning is suppressed because the visit list is cleared and refilled as a whole and
     * then refreshed with notifyDataSetChanged.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun onResponse(response: GuestDetailsFromBarcodeResponse?) {
        activity.hideProgress()
        if (response != null) {
            // A 401 code takes the same path as 200, so the pass details are still filled in.
            if (response.code == 200 || response.code == 401) {
                // A deleted pass shows its message in a dialog that finishes the activity and
                // hides the visit list. The method does not return here, so the remaining fields
                // are still populated.
                response.isDeleted?.let {
                    if (it) {
                        response.message?.let { message ->
                            activity.showDialogAlert(message, isPassDeleted = true)
                        }
                        activity.binding.rvVisitorPassDetail.gone()
                    }
                }

                activity.binding.mainLayout.visible()
                activity.binding.clToolBar.visible()
                // The tip shows only when the extra is present and true, because a missing extra
                // defaults to false.
                if (activity.intent.hasExtra("SHOW_EXISTING_SCHEDULING_TIP") &&
                    activity.intent.getBooleanExtra(
                        "SHOW_EXISTING_SCHEDULING_TIP",
                        false
                    )
                ) {
                    SnackbarUtil.displaySnackbarLongTime(
                        activity.binding.rootView,
                        activity.resources.getString(R.string.visitor_already_exists_edit_message)
                    )
                }
                // Only the first result is used. With three results, entries 1 and 2 are ignored.
                if (!response.results.isNullOrEmpty()) {
                    activity.visitorId = response.results?.get(0)?.data?.scheduleId

                    // The profile image is overwritten only when the new value is non-null, so an
                    // earlier value on the activity is kept.
                    response.results?.get(0)?.data?.guestId?.profileImg
                        ?.let { activity.guestProfileImage = it }

                    ViewUtil.loadAvatarImage(
                        activity.guestProfileImage,
                        "" + response.results?.get(0)?.data?.guestId?.symbolName,
                        activity.binding.toolbar.ivAvatar,
                        activity.applicationContext,
                        activity.binding.toolbar.progressBarAvatar
                    )

                    activity.guestDetailData = response.results?.get(0)?.data
                    activity.scheduleId = response.results?.get(0)?.data?.scheduleId
                    activity.binding.toolbar.tvUserName.text =
                        "${response.results?.get(0)?.data?.guestId?.userDisplayName}"
                    activity.binding.tvUnitNumber.text =
                        "${response.results?.get(0)?.data?.unitNumber}"
                    activity.binding.tvCategory.text =
                        "${response.results?.get(0)?.data?.categoryKey}"

                    activity.setVisitorFloor(response.results?.get(0)?.data?.visitorFloor?.floorName)

                    activity.setVisitorSuite(response.results?.get(0)?.data?.visitorSuite?.suiteName)

                    // When permissionToEnter is null, the label keeps whatever text it had.
                    response.results?.get(0)?.data?.permissionToEnter?.let {
                        if (it)
                            activity.binding.tvPermissionValue.text =
                                activity.getString(R.string.common_yes)
                        else
                            activity.binding.tvPermissionValue.text =
                                activity.getString(R.string.common_no)
                    }
                    // The permission row is shown only on an explicit true, so a null from the
                    // data manager counts as no.
                    if (activity.dataManager.isPermissionToEnterVisitor() == true) {
                        activity.binding.llVisitorPermission.visible()
                    }

                    response.results?.get(0)?.data?.lastModified?.let {
                        activity.binding.toolbar.tvDate.text = TimeUtil.getDateFromLists(it)
                    }

                    // A null flag leaves isNeedApprove at its previous value and skips
                    // validatePass. A true flag shows the send-notification button, and a false
                    // flag shows the get-approval button.
                    response.flag?.let { activity.isNeedApprove = it }
                    if (activity.isNeedApprove)
                        activity.binding.btnSendNoty.visible()
                    else
                        activity.binding.btnGetApproval.visible()

                    response.flag?.let { activity.validatePass(it) }

                    response.results?.get(0)?.data?.guestId?.email?.let {
                        if (it.isNotEmpty()) {
                            activity.binding.llEmail.visible()
                            activity.binding.tvEmail.text = it
                        }
                    }
                    response.results?.get(0)?.data?.guestId?.phoneNo?.let {
                        if (it.isNotEmpty()) {
                            activity.binding.llPhone.visible()
                            activity.binding.tvPhone.text = it
                        }
                    }

                    response.results?.get(0)?.data?.notes?.let {
                        if (it.isNotEmpty()) {
                            activity.binding.tvSpecialInstruction.text = it
                            activity.binding.llSpecialInstruction.visible()
                        }
                    }
                    // Each visit goes through setDate and setTime before being added. An empty or
                    // null list leaves the existing visits untouched.
                    response.results?.get(0)?.data?.visits?.let {
                        if (it.isNotEmpty()) {
                            activity.visitList.clear()
                            it.forEach { info ->
                                activity.setDate(info)
                                activity.setTime(info)
                                activity.visitList.add(info)
                            }
                            activity.adapter?.notifyDataSetChanged()
                        }
                    }

                    // An empty list hides the recipient section, while a null list leaves its
                    // visibility as it was.
                    response.results?.get(0)?.data?.recipientsEmailList?.let {
                        if (!it.isEmpty()) {
                            activity.binding.clRecipientEmail.visibility = View.VISIBLE
                            activity.setRecipientEmails(it)
                        } else {
                            activity.binding.clRecipientEmail.visibility = View.GONE
                        }
                    }
                }

            } else if (response.code == 202) {
                // A 202 code shows the message without finishing the activity and leaves the
                // layout unchanged.
                response.message?.let {
                    activity.showDialogAlert(it)
                }
            }
        } else {
            // A null response is handed to the activity's handleError.
            activity.handleError()
        }
    }
}
