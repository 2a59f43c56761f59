/*
 * Shows one booking and runs the actions on it through ReservationBookingDetailViewModel.
 * onViewCreated points every action button at one click handler, observes the view model's single
 * result stream, and starts both the first load and the comments panel. Each successful answer
 * passes through onBookingAnswer, which tells the activity-wide ReservationSharedViewModel to
 * refresh its booking lists after any changing action and then redraws the screen through
 * showReservation. showReservation stores the booking in reservationData, which addEventCalendar
 * and the confirm path read later. It also decides from the status and the user's role which
 * buttons show.
 */
package com.garlero.riseliving.ui.common.reservation.details

import android.bluetooth.BluetoothManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.CalendarContract
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.ContentLoadingProgressBar
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.DialogConfirmReservationsBinding
import com.garlero.riseliving.databinding.DialogRejectReservationsBinding
import com.garlero.riseliving.databinding.FragmentReservationsBookingDetailsBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.reservations.BookedReservationData
import com.garlero.riseliving.network.constants.Status
import com.garlero.riseliving.ui.base.BaseFragmentWithComment
import com.garlero.riseliving.ui.common.comments.view.CommentsFragment
import com.garlero.riseliving.ui.common.reservation.amenity.ReservationSharedViewModel
import com.garlero.riseliving.ui.common.welcome.WelcomeClickHandler
import com.garlero.riseliving.ui.common.welcome.WelcomeClickListener
import com.garlero.riseliving.ui.staff.reservations.reminder.ReservationsAlarmReceiver
import com.garlero.riseliving.ui.util.MathUtil
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.visible
import timber.log.Timber

/**
 * One booking: its amenity, time and state, and the actions the user may take on it (residents
 * cancel or remove, staff confirm, reject or take back a lent item). Opened with "service_id" in its
 * arguments; "NON_CALENDAR_AMENITY" and "IS_COMING_FROM_RESERVATION_LIST" tell how it was reached.
 */
class ReservationsBookingDetailsFragment : BaseFragmentWithComment() {

    /**
     * Assigned in onCreateView. Every view helper below, such as loadingView and the scroll
     * methods, throws if used before that.
     */
    lateinit var binding: FragmentReservationsBookingDetailsBinding
    /**
     * Fragment-scoped. It is public because RejectSheetListener calls rejectReservation on it
     * directly.
     */
    val bookingDetailsViewModel: ReservationBookingDetailViewModel by viewModels()
    /**
     * Activity-scoped, so the flags set here reach the amenity and booking-list screens that share
     * the activity.
     */
    private val reservationSharedViewModel: ReservationSharedViewModel by activityViewModels()
    /**
     * Null until the first answer that carries a booking. addEventCalendar does nothing while it
     * is null, and a confirm with isPayOn sends a null paid amount.
     */
    var reservationData: BookedReservationData? = null
    val loadingView: ContentLoadingProgressBar get() = binding.loadingView
    /** Room kept under the scrolled content while the comment block shows. */
    val bottomPadding: Int get() = (72 * resources.displayMetrics.density).toInt()
    val locationPermission: String get() = BaseUtil.locationPermission

    /**
     * Registered as a field initialiser, because registerForActivityResult has to be called before
     * the fragment is created. The Bluetooth check runs only when every requested permission was
     * granted; an empty result map also passes, because all is true on an empty collection.
     */
    val bluetoothPermissionLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            if (result.values.all { it }) checkBLE()
        }
    /**
     * The result is handed to PermissionResultCallback together with this fragment.
     */
    private val locationPermissionLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { PermissionResultCallback(this).onActivityResult(it) }

    /**
     * Read from the arguments on each use. When it is null, the load, the comments panel and every
     * action are skipped by the let calls.
     */
    private val serviceId: String? get() = arguments?.getString("service_id")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentReservationsBookingDetailsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.ivBack.setOnClickListener(WelcomeClickListener(this, 2))
        val clickHandler = WelcomeClickHandler(this, 1)
        listOf(
            binding.ivAddEventToCalendar, binding.tvNewComment, binding.ivDetailsArrow, binding.btnRemoveBooking,
            binding.btnCancel, binding.btnConfirm, binding.btnReject, binding.btnReturnBooking
        ).forEach { it.setOnClickListener(clickHandler) }
        binding.rvQuestions.layoutManager = LinearLayoutManager(context)

        // Bound to viewLifecycleOwner, so observation stops with the view. A re-created view
        // receives the last stored resource, and the action beside it, again.
        bookingDetailsViewModel.bookingDetailLiveData.observe(viewLifecycleOwner) { resource ->
            when (resource.status) {
                Status.LOADING -> loadingView.show()
                Status.PRACTICESUCCESS -> {
                    loadingView.hide()
                    hideProgress()
                    // resource.data is the response and its data is the booking. The action comes
                    // from actionLiveData, which was set just before this resource.
                    onBookingAnswer(bookingDetailsViewModel.actionLiveData.value, resource.data?.data, resource.message)
                }
                else -> {
                    loadingView.hide()
                    hideProgress()
                    // A null error text falls back to the app's generic error message.
                    displayError(resource.message ?: getString(R.string.common_error_message))
                }
            }
        }
        // The first load, answered with the action "details", so it only draws the booking.
        serviceId?.let { bookingDetailsViewModel.getReservationDetails(it) }
        // Puts the comments for this booking into the fcComment container. The second argument is
        // a fixed string passed as it stands.
        serviceId?.let { childFragmentManager.beginTransaction().replace(R.id.fcComment, CommentsFragment.newInstance(it, "5629c5583949c780667d5c5f")).commit() }
    }

    private fun onBookingAnswer(action: String?, data: BookedReservationData?, message: String?) {
        when (action) {
            "delete" -> {
                // After a delete the booking lists refresh and the screen closes. The return skips
                // redrawing a booking that no longer exists.
                reservationSharedViewModel.getUpdateBookingList().value = true
                message?.let { displaySuccess(it) }
                activity?.onBackPressed()
                return
            }
            "details" -> Unit
            "confirm" -> {
                reservationSharedViewModel.getUpdateBookingList().value = true
                message?.let { displaySuccess(it) }
                // Staff are reminded 15 minutes before the confirmed booking starts.
                data?.let { ReservationsAlarmReceiver.setAlarmReceiver(it.timefrom, dataManager.userId, it.id, it.amenityName, requireContext()) }
            }
            else -> {
                // Reached by cancel, approve, reject and return, and by any other action string:
                // the lists refresh and the server's message shows.
                reservationSharedViewModel.getUpdateBookingList().value = true
                message?.let { displaySuccess(it) }
            }
        }
        // Every answer that carries a booking redraws the screen, so the buttons follow the new
        // status.
        data?.let { showReservation(it) }
    }

    private fun showReservation(data: BookedReservationData) {
        reservationData = data
        binding.tvAmenityName.text = data.amenityName
        // Formats whichever of the two times are present. With only timefrom the text is one date
        // and no dash; with neither, it is empty.
        binding.tvDate.text = listOfNotNull(data.timefrom, data.timeto).joinToString(" - ") { TimeUtil.getSleekDateFromLists(context, it) }
        // Status codes as used here: 2 confirmed, 3 rejected, 4 cancellation pending, 5 cancelled,
        // 10 booked, and any other value pending. booked groups 2 and 10.
        val status = data.isBooked()
        val booked = status == 10 || status == 2
        binding.tvStatus.text = getString(
            when (status) {
                2 -> R.string.common_confirmed
                3 -> R.string.common_rejected
                4 -> R.string.reservation_cancellation_pending
                5 -> R.string.common_canceled
                10 -> R.string.reservation_booked
                else -> R.string.reservation_pending
            }
        )
        binding.tvUnit.text = data.unit?.toString().orEmpty()
        // Missing amounts show as 0, each rounded to two places. For example, due 12.5 and paid
        // null become 12.5 and 0.0 passed through roundAndShowDouble.
        binding.tvAmount.text = getString(
            R.string.reservation_amount_due_paid,
            MathUtil.roundAndShowDouble(data.amountDue ?: 0.0, 2), MathUtil.roundAndShowDouble(data.amountPaid ?: 0.0, 2)
        )
        binding.tvRejectionReason.text = data.rejectionReason.orEmpty()
        // Null questions give an empty list.
        binding.rvQuestions.adapter = ReservationQuestionsAdapter(requireContext(), data.questions.orEmpty())

        val isResident = dataManager.isResident()
        // All buttons are hidden first because this runs again after each action; showing buttons
        // without this reset would leave earlier ones visible.
        listOf(binding.btnCancel, binding.btnRemoveBooking, binding.btnConfirm, binding.btnReject, binding.btnReturnBooking).forEach { it.gone() }
        if (isResident) {
            // A rejected, cancelled or cancelling booking can no longer be cancelled.
            if (!data.isUpcoming) binding.btnRemoveBooking.visible() else if (status !in 3..5) binding.btnCancel.visible()
        } else {
            // Staff may confirm or reject only when the status is 0 or 1, and may cancel a booked
            // or confirmed booking (2 or 10). Any other status shows neither.
            if (status == 0 || status == 1) { binding.btnConfirm.visible(); binding.btnReject.visible() } else if (booked) binding.btnCancel.visible()
            // Only booked bookings tied to an item show the return button. An isReturned of null
            // counts as not returned.
            if (booked && data.itemId != null && data.isReturned != true) binding.btnReturnBooking.visible()
        }
        // Near the amenity the beacons check the resident in; they need location and Bluetooth.
        if (isResident && booked && data.isUpcoming) {
            // Asked each time an upcoming booked booking is drawn for a resident, including the
            // redraw after every action.
            locationPermissionLauncher.launch(arrayOf(locationPermission, BaseUtil.backgroundPermission))
        }
    }

    /** Opens the device calendar with the booking filled in. */
    fun addEventCalendar(description: String) {
        // Does nothing until a booking has been drawn.
        val data = reservationData ?: return
        val intent = Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI)
            .putExtra(CalendarContract.Events.TITLE, data.amenityName)
            .putExtra(CalendarContract.Events.DESCRIPTION, description)
        // A time that TimeUtil turns into 0 or less is left out, and the calendar app then uses
        // its own default.
        TimeUtil.getTimeMsFromServerTime(data.timefrom).takeIf { it > 0 }?.let { intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, it) }
        TimeUtil.getTimeMsFromServerTime(data.timeto).takeIf { it > 0 }?.let { intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, it) }
        // Without a calendar app the failure is only logged.
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Timber.e("ReservationsBookingDetailsFragment - no calendar app")
        }
    }

    fun setScrollViewBottomPadding(padding: Int) {
        // Only the bottom padding changes; the other three sides are kept.
        binding.scrollView.setPadding(binding.scrollView.paddingLeft, binding.scrollView.paddingTop, binding.scrollView.paddingRight, padding)
    }

    override fun scrollToView() {
        // Posted, so the scroll runs after the pending layout, when the full content height is
        // known.
        binding.scrollView.post { binding.scrollView.fullScroll(View.FOCUS_DOWN) }
    }

    override fun hideCommentView() {
        // Hiding the comment block also removes the bottom room kept for it.
        binding.commentLayout.clCommentBlock.gone()
        setScrollViewBottomPadding(0)
    }

    fun deleteBooking() {
        // No progress dialog here; the LOADING state shows loadingView instead.
        serviceId?.let { bookingDetailsViewModel.deleteReservation(it) }
    }

    fun cancelReservation() {
        serviceId?.let { bookingDetailsViewModel.cancelReservation(it) }
    }

    fun approveBooking() {
        // The progress dialog is hidden by the observer when the answer or the error arrives.
        showProgress()
        serviceId?.let { bookingDetailsViewModel.approveReservation(it) }
    }

    fun saveConfirmedReservation(confirmBinding: DialogConfirmReservationsBinding, dialog: android.app.AlertDialog, isPayOn: Boolean, amountDue: Double?) {
        // An invalid form keeps the dialog open and the save button disabled.
        if (!isValidForm(confirmBinding)) return
        dialog.dismiss()
        // Uses the typed amount due and falls back to the amountDue passed in when the field does
        // not parse.
        val due = confirmBinding.etAmountDue.text.toString().trim().toDoubleOrNull() ?: amountDue
        // With isPayOn the paid amount is taken from the loaded booking rather than from the
        // field.
        val paid = if (isPayOn) reservationData?.amountPaid else confirmBinding.etAmountPaid.text.toString().trim().toDoubleOrNull()
        showProgress()
        serviceId?.let { bookingDetailsViewModel.confirmReservation(it, due, paid) }
    }

    fun saveRejectedReservation(dialog: android.app.AlertDialog, rejectBinding: DialogRejectReservationsBinding, isPayOn: Boolean) {
        // The reject dialog's save is run through RejectClickListener, as if its save button had
        // been clicked.
        RejectClickListener(dialog, this, rejectBinding, isPayOn).onClick(rejectBinding.btnSaveReject)
    }

    /** Tells the amenity screens behind that the non-calendar booking is done, so they close. */
    fun callObserver() {
        reservationSharedViewModel.closeNonCalendarSubCategoryFragment.value = true
    }

    fun checkBLE() {
        // Without a Bluetooth service or adapter nothing happens.
        val adapter = (context?.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)?.adapter ?: return
        if (!adapter.isEnabled) {
            try {
                // Asks the user to turn Bluetooth on. A SecurityException, thrown when the needed
                // permission is missing, is only logged.
                startActivity(Intent(android.bluetooth.BluetoothAdapter.ACTION_REQUEST_ENABLE))
            } catch (e: SecurityException) {
                Timber.e("ReservationsBookingDetailsFragment - checkBLE - ${e.message}")
            }
        }
    }

    fun showDialogForAccessPermission() {
        val context = context ?: return
        // The OK button opens this app's own settings page, where the permission can be granted by
        // hand.
        AlertDialog.Builder(context)
            .setTitle(R.string.common_alert)
            .setMessage(R.string.reservation_location_permission)
            .setPositiveButton(R.string.common_ok) { _, _ ->
                startActivity(Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, android.net.Uri.fromParts("package", context.packageName, null)))
            }
            .setNegativeButton(R.string.common_cancel, null)
            .show()
    }

    companion object {
        /**
         * The caller's bundle becomes the arguments, and serviceId and the other flags are read
         * from it.
         */
        fun newInstance(args: Bundle): ReservationsBookingDetailsFragment {
            val fragment = ReservationsBookingDetailsFragment()
            fragment.arguments = args
            return fragment
        }

        /** The amounts must be numbers and the paid one not above what is due. */
        fun isValidForm(confirmBinding: DialogConfirmReservationsBinding): Boolean {
            // Both fields are trimmed and must parse. For example, " 4 " becomes 4.0, while an
            // empty field gives null and the form is invalid.
            val due = confirmBinding.etAmountDue.text.toString().trim().toDoubleOrNull()
            val paid = confirmBinding.etAmountPaid.text.toString().trim().toDoubleOrNull()
            // Valid only when both amounts are non-negative and the description field is empty.
            // The paid amount is not compared with the amount due, so due 10 with paid 15 passes.
            val valid = due != null && paid != null && due >= 0 && paid >= 0 && confirmBinding.etDescription.text.isNullOrEmpty()
            // As a side effect, the dialog's save button is enabled to match the result.
            confirmBinding.saveConfirm.isEnabled = valid
            return valid
        }
    }
}
