/*
 * Routes click events from six unrelated screens through one View.OnClickListener, choosing the
 * branch from an integer kind code. Each branch casts target to the screen type that the code
 * expects and then reads or drives that screen's state, views, view model or helpers directly. The
 * reservation-details branch also picks a sub-action from the clicked view's id, and it builds the
 * confirm, reject and alert dialogs whose buttons call back into the fragment. The welcome branch
 * keeps its tap counter on the WelcomeActivity instance, so the count carries over between clicks.
 */
package com.garlero.riseliving.ui.common.welcome

import android.app.AlertDialog
import android.content.Intent
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.DialogConfirmReservationsBinding
import com.garlero.riseliving.databinding.DialogRejectReservationsBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.hideKeyboard
import com.garlero.riseliving.isGone
import com.garlero.riseliving.isVisible
import com.garlero.riseliving.models.staff.reservations.ReturnReservationRequest
import com.garlero.riseliving.ui.common.reservation.details.ReservationsBookingDetailsFragment
import com.garlero.riseliving.ui.common.welcome.selectBaseUrl.SelectBaseUrlActivity
import com.garlero.riseliving.ui.resident.events.addEvent.NewEventActivity
import com.garlero.riseliving.ui.resident.workorders.WorkOrderResidentDetailFragment
import com.garlero.riseliving.ui.staff.searchFilter.SearchCriteriaFragment
import com.garlero.riseliving.ui.staff.visitorsPreauthorizedList.VisitorPreauthorizedSearchFragment
import com.garlero.riseliving.ui.util.MathUtil
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.visible

/**
 * Each kind value must be paired with a target of the matching type: 0 WelcomeActivity, 1
 * ReservationsBookingDetailsFragment, 2 NewEventActivity, 3 WorkOrderResidentDetailFragment, 4
 * SearchCriteriaFragment, and any other value VisitorPreauthorizedSearchFragment. The casts use
 * as, so a mismatch throws ClassCastException when the view is clicked.
 */
internal class WelcomeClickHandler(
    private val target: Any,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                // Five taps within three seconds open the base URL selection screen
                val activity = target as WelcomeActivity
                val currentTimeMillis = System.currentTimeMillis()
                val startMillis = activity.startMillis
                // The window is measured from the first tap of a run, not from the previous tap.
                // For example, with taps at 0, 800, 1600, 2400 and 2900 ms, the fifth tap brings
                // count to 5 and opens the screen. A tap at 3100 ms would instead restart the run
                // with count 1. A zero startMillis always starts a new run.
                if (startMillis != 0L && currentTimeMillis - startMillis <= 3000) {
                    activity.count++
                } else {
                    activity.startMillis = currentTimeMillis
                    activity.count = 1
                }
                // This is an equality test, so a sixth tap inside the same window raises count to
                // 6 and does not open the screen a second time.
                if (activity.count == 5) {
                    val intent = Intent(activity, SelectBaseUrlActivity::class.java)
                    activity.startActivity(intent)
                }
            }
            1 -> {
                val fragment = target as ReservationsBookingDetailsFragment
                // The branches compare the clicked view's id with ids from the fragment's binding,
                // so this listener only acts on views inflated by that binding; any other id is
                // ignored.
                when (view.id) {
                    fragment.binding.ivAddEventToCalendar.id -> {
                        val description = fragment.reservationData?.amenity?.description ?: ""
                        // A null amenity, null reservation or empty description passes an empty
                        // string. Otherwise the HTML description is converted to plain text before
                        // it goes to the calendar event.
                        if (description.isEmpty()) {
                            fragment.addEventCalendar("")
                        } else {
                            val html = fragment.reservationData?.amenity?.description
                            if (html != null) {
                                fragment.addEventCalendar(HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_COMPACT).toString())
                            }
                        }
                    }
                    fragment.binding.tvNewComment.id -> {
                        // The flag is set before openKeyBoardAndScroll runs. The comment block is
                        // revealed and the bottom padding applied only when the block is gone, so
                        // repeated taps do not pad the scroll view again.
                        fragment.isScrollOnKeyBoardOpen = true
                        fragment.openKeyBoardAndScroll()
                        val llBottomRoot = fragment.binding.commentLayout.clCommentBlock
                        if (llBottomRoot.isGone()) {
                            val llBottomRoot1 = fragment.binding.commentLayout.clCommentBlock
                            llBottomRoot1.visible()
                            fragment.setScrollViewBottomPadding(fragment.bottomPadding)
                        }
                    }
                    fragment.binding.ivDetailsArrow.id -> {
                        // This toggles the details panel and swaps the arrow icon to match: the
                        // expand icon while collapsed, the collapse icon while open. When the
                        // fragment has no context, the drawable is null and the arrow image is
                        // cleared.
                        if (fragment.binding.clExpDetailsView.isVisible()) {
                            fragment.binding.clExpDetailsView.gone()
                            val drawable: Drawable? = fragment.context?.let { ContextCompat.getDrawable(it, R.drawable.ic_arrow_expand) }
                            fragment.binding.ivDetailsArrow.setImageDrawable(drawable)
                        } else {
                            fragment.binding.clExpDetailsView.visible()
                            val drawable: Drawable? = fragment.context?.let { ContextCompat.getDrawable(it, R.drawable.ic_arrow_collapse) }
                            fragment.binding.ivDetailsArrow.setImageDrawable(drawable)
                        }
                    }
                    fragment.binding.btnRemoveBooking.id -> {
                        // The context check comes first because requireContext throws when the
                        // fragment is not attached. Residents and staff see different confirmation
                        // text.
                        if (fragment.context != null) {
                            val fragmentContext = fragment.requireContext()
                            val title = fragmentContext.resources.getString(R.string.common_alert)
                            val message = if (fragment.dataManager.isResident()) {
                                fragmentContext.resources.getString(R.string.reservation_cancel_booking_dialog)
                            } else {
                                fragmentContext.resources.getString(R.string.reservation_staff_cancel_booking_dialog)
                            }
                            Utils.showAlertDialog(
                                fragmentContext, title, message, fragmentContext.resources.getString(R.string.common_ok), fragmentContext.resources.getString(R.string.common_cancel), {
                                    // Only the OK action does anything: it shows the loading view
                                    // before starting the delete. The cancel lambda is empty, so
                                    // the dialog just closes.
                                    fragment.loadingView.show()
                                    fragment.deleteBooking()
                                }, {
                                }
                            )
                        }
                    }
                    fragment.binding.btnCancel.id -> {
                        // This uses the same alert and wording as the remove-booking button, but
                        // OK calls cancelReservation instead of deleteBooking.
                        if (fragment.context != null) {
                            val fragmentContext = fragment.requireContext()
                            val title = fragmentContext.resources.getString(R.string.common_alert)
                            val message = if (fragment.dataManager.isResident()) {
                                fragmentContext.resources.getString(R.string.reservation_cancel_booking_dialog)
                            } else {
                                fragmentContext.resources.getString(R.string.reservation_staff_cancel_booking_dialog)
                            }
                            Utils.showAlertDialog(
                                fragmentContext, title, message, fragmentContext.resources.getString(R.string.common_ok), fragmentContext.resources.getString(R.string.common_cancel), {
                                    fragment.loadingView.show()
                                    fragment.cancelReservation()
                                }, {
                                }
                            )
                        }
                    }
                    fragment.binding.btnConfirm.id -> {
                        // The quick approval dialog appears only for a resident, when the feature
                        // slug is found in the local database, and when isBooked() returns 0. If
                        // reservationData is null, the comparison is null == 0, which is false, so
                        // control falls through to the payment dialog path.
                        if (fragment.dataManager.isResident() && fragment.dbHelper.getFeatureBySlugFromDB(
                                "rsvtapvr"
                            ) != null && fragment.reservationData?.isBooked() == 0
                        ) {
                            val builder = AlertDialog.Builder(fragment.context)
                            builder.setTitle(fragment.resources.getString(R.string.reservation_confirm))
                            builder.setMessage(fragment.resources.getString(R.string.reservation_confirm_msg))
                            builder.setPositiveButton(fragment.resources.getString(R.string.common_confirm)) { dialog, which ->
                                fragment.approveBooking()
                            }
                            builder.setNegativeButton(fragment.resources.getString(R.string.common_cancel)) { dialog, which ->
                            }
                            builder.setCancelable(false)
                            val alertDialog: AlertDialog = builder.create()
                            alertDialog.setCancelable(false)
                            alertDialog.setCanceledOnTouchOutside(false)
                            // The dialog is shown through the builder here.
                            builder.show()
                        } else {
                            val isPayOn = fragment.reservationData?.amenity?.isReservationPaymentOn()
                            // A null result means there is no reservation or no amenity, and in
                            // that case the tap does nothing. A detached fragment with no host
                            // activity is skipped the same way.
                            if (isPayOn != null) {
                                val hostActivity = fragment.activity
                                if (hostActivity != null) {
                                    val amountDue = fragment.reservationData?.amountDue
                                    val confirmBuilder = AlertDialog.Builder(hostActivity)
                                    val confirmBinding = DialogConfirmReservationsBinding.inflate(LayoutInflater.from(hostActivity))
                                    confirmBuilder.setView(confirmBinding.root)
                                    val dialog = confirmBuilder.create()
                                    // When reservation payment is on, the paid amount cannot be
                                    // edited by hand; it then changes only through the amount-due
                                    // watcher below.
                                    if (isPayOn) {
                                        confirmBinding.etAmountPaid.isEnabled = false
                                    }
                                    confirmBinding.cancelConfirm.setOnClickListener {
                                        dialog.dismiss()
                                    }
                                    confirmBinding.saveConfirm.setOnClickListener {
                                        // amountDue is captured once when the dialog opens, so
                                        // later edits to reservationData do not change the value
                                        // passed to the save call or used by the paid watcher.
                                        fragment.saveConfirmedReservation(confirmBinding, dialog, isPayOn, amountDue)
                                    }
                                    // Both fields are filled before the watchers are attached.
                                    // Because of this order, the prefill does not trigger the
                                    // amount-due watcher and does not overwrite the stored paid
                                    // amount. Values are rounded to two places, and a null amount
                                    // shows "0.0".
                                    confirmBinding.etAmountDue.setText(
                                        amountDue?.let { MathUtil.roundAndShowDouble(it, 2) } ?: "0.0"
                                    )
                                    confirmBinding.etAmountPaid.setText(
                                        fragment.reservationData?.amountPaid?.let { MathUtil.roundAndShowDouble(it, 2) } ?: "0.0"
                                    )
                                    // The form is validated once here with the prefilled values.
                                    // After that, the paid watcher validates it again on every
                                    // change.
                                    ReservationsBookingDetailsFragment.isValidForm(confirmBinding)
                                    confirmBinding.etAmountPaid.addTextChangedListener(object : TextWatcher {
                                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                                        }

                                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                                        }

                                        override fun afterTextChanged(s: Editable?) {
                                            // Blank or unparseable input counts as 0.0. For
                                            // example, with amountDue 50, typing 60 shows the
                                            // message and typing 40 clears it. When amountDue is
                                            // null, the message is always cleared.
                                            val paidVal = s?.toString()?.trim()?.toDoubleOrNull() ?: 0.0
                                            if (amountDue != null && paidVal > amountDue) {
                                                confirmBinding.etDescription.text =
                                                    fragment.getString(R.string.reservation_zero_amount_msg)
                                            } else {
                                                confirmBinding.etDescription.text = null
                                            }
                                            ReservationsBookingDetailsFragment.isValidForm(confirmBinding)
                                        }
                                    })
                                    confirmBinding.etAmountDue.addTextChangedListener(object : TextWatcher {
                                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                                        }

                                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                                            // When the reservation has no amountDue, the watcher
                                            // returns without doing anything.
                                            val totalDue = fragment.reservationData?.amountDue ?: return
                                            val dueVal = confirmBinding.etAmountDue.text.toString().trim().toDoubleOrNull() ?: 0.0
                                            // The paid field is set to the remainder of the total.
                                            // For example, with a total of 100, entering 30 as due
                                            // sets paid to 70.00, and clearing the field sets paid
                                            // to 100.00. An entry above the total, such as 120,
                                            // leaves paid unchanged. Each setText here also fires
                                            // the paid watcher, which revalidates the form.
                                            if (dueVal <= totalDue) {
                                                confirmBinding.etAmountPaid.setText(
                                                    MathUtil.roundAndShowDouble(totalDue - dueVal, 2)
                                                )
                                            }
                                        }

                                        override fun afterTextChanged(p0: Editable?) {
                                        }
                                    })
                                    dialog.show()
                                }
                            }
                        }
                    }
                    fragment.binding.btnReject.id -> {
                        val isPayOn = fragment.reservationData?.amenity?.isReservationPaymentOn()
                        // The guards match the confirm path: nothing happens without an amenity
                        // payment flag or a host activity. The flag is passed through to
                        // saveRejectedReservation.
                        if (isPayOn != null) {
                            val hostActivity = fragment.activity
                            if (hostActivity != null) {
                                val rejectBuilder = AlertDialog.Builder(hostActivity)
                                val rejectBinding = DialogRejectReservationsBinding.inflate(LayoutInflater.from(hostActivity))
                                rejectBuilder.setView(rejectBinding.root)
                                val dialog = rejectBuilder.create()
                                rejectBinding.btnCancelReject.setOnClickListener {
                                    dialog.dismiss()
                                }
                                rejectBinding.btnSaveReject.setOnClickListener {
                                    fragment.saveRejectedReservation(dialog, rejectBinding, isPayOn)
                                }
                                dialog.show()
                            }
                        }
                    }
                    fragment.binding.btnReturnBooking.id -> {
                        // The ids come from the current reservation and the signed-in user. With a
                        // null reservationData, serviceId and itemId are sent as null, and the
                        // request is still passed to the view model.
                        val returnReservationRequest = ReturnReservationRequest()
                        returnReservationRequest.serviceId = fragment.reservationData?.id
                        returnReservationRequest.itemId = fragment.reservationData?.itemId
                        returnReservationRequest.userId = fragment.dataManager.getUserId()
                        fragment.bookingDetailsViewModel.returnReservation(returnReservationRequest)
                    }
                }
            }
            2 -> {
                val activity = target as NewEventActivity
                // If no date picker controller has been set yet, the click does nothing.
                activity.timeDatePickerController?.showRepeatDatePicker()
            }
            3 -> {
                val fragment = target as WorkOrderResidentDetailFragment
                // The estimate call is made with false as its argument.
                fragment.approveEstimate(false)
            }
            4 -> {
                val fragment = target as SearchCriteriaFragment
                // If the unit dropdown is already open, the method returns early, so the keyboard
                // is not hidden on that tap.
                if (fragment.fragmentSearchCriteriaBinding?.etUnitNumber?.isPopupShowing == true) {
                    return
                }
                fragment.fragmentSearchCriteriaBinding?.etUnitNumber?.showDropDown()

                // The dropdown is shown first and the keyboard is hidden afterwards. The keyboard
                // step runs only while the fragment is attached, because requireContext would
                // throw otherwise.
                if (fragment.context != null) {
                    hideKeyboard(fragment.requireContext(), fragment.view)
                }
            }
            else -> {
                val fragment = target as VisitorPreauthorizedSearchFragment
                // The fragment is dismissed before the listener is notified. If no listener is
                // set, the tap only closes the fragment.
                fragment.dismiss()
                if (fragment.searchFragmentListener != null) {
                    fragment.searchFragmentListener!!.onClickSearch()
                }
            }
        }
    }
}
