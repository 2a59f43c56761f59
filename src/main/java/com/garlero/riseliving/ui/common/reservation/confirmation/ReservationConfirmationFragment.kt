/*
 * Reads the booking from its arguments in onViewCreated, keeping the parsed AddReservationsRequest
 * and the total in fields that the book button's path uses later. A tap on book goes through
 * onBookClicked, which either books at once or asks how to pay. bookReservation stamps the
 * pay-later and terms flags on that same request object and hands it to
 * ConfirmReservationViewModel. The observer of addReservationLiveData drives the progress
 * indicator, and on success tells the shared view model that bookings changed before opening the
 * new reservation's details.
 */
package com.garlero.riseliving.ui.common.reservation.confirmation

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.garlero.riseliving.databinding.FragmentReservationConfirmationBinding
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.resident.reservations.AddReservationsRequest
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.doorAccess.DoorAccessOpenDoorCallback
import com.garlero.riseliving.ui.common.reservation.amenity.ReservationSharedViewModel
import com.garlero.riseliving.ui.common.reservation.details.ReservationsBookingDetailsFragment
import com.garlero.riseliving.ui.resident.rent.oneTimePayment.presentation.SpecifyAmountActivity
import com.garlero.riseliving.ui.util.MathUtil
import com.google.gson.Gson

/**
 * The last step of booking an amenity: shows what is booked and its price, and books once the
 * terms are accepted. A reservation with a price asks how to pay: paying now goes through
 * SpecifyAmountActivity (its result comes back to ReservationConfirmationResultCallback), paying
 * later books at once. Arguments: "reservation_request" (AddReservationsRequest as JSON),
 * "amenity_name", "booking_time" and "total_amount".
 */
class ReservationConfirmationFragment : BaseFragment() {

    /**
     * Nulled in onDestroyView, so every use goes through a safe call and does nothing once the
     * view is gone.
     */
    var bindings: FragmentReservationConfirmationBinding? = null
    /**
     * Activity-scoped, so the booking-list refresh posted here reaches list screens that observe
     * the same LiveData.
     */
    val reservationSharedViewModel: ReservationSharedViewModel by activityViewModels()
    private val confirmReservationViewModel: ConfirmReservationViewModel by viewModels()
    private var request: AddReservationsRequest? = null
    /**
     * Stays 0.0 when "total_amount" is missing, which makes the booking take the free path in
     * onBookClicked.
     */
    private var totalAmount = 0.0

    /**
     * Registered as a property initializer because AndroidX requires activity-result launchers to
     * be registered before the fragment reaches STARTED; registering inside the click handler
     * would throw.
     */
    private val paymentResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ReservationConfirmationResultCallback(this, 0)
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentReservationConfirmationBinding.inflate(inflater, container, false)
        bindings = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing or absent "reservation_request" leaves request null, which keeps the book
        // button disabled and makes bookReservation return without booking.
        request = arguments?.getString("reservation_request")?.let { Gson().fromJson(it, AddReservationsRequest::class.java) }
        totalAmount = arguments?.getDouble("total_amount", 0.0) ?: 0.0
        bindings?.apply {
            tvAmenityName.text = arguments?.getString("amenity_name")
            tvBookingTime.text = arguments?.getString("booking_time")
            // The amount is shown rounded to two decimals with a dollar sign prefixed.
            tvAmount.text = "$" + MathUtil.roundAndShowDouble(totalAmount, 2)
            cbTerms.setOnCheckedChangeListener(ReservationConfirmationCheckedListener(this@ReservationConfirmationFragment, 0))
            btnBook.setOnClickListener { onBookClicked() }
        }
        // A stored acceptance checks the box the way a tap would.
        DoorAccessOpenDoorCallback(1, this).invoke(dataManager.isPaymentTermsAndConditionsAccepted() ?: false)

        // Observed with viewLifecycleOwner so the observer is dropped with the view and added
        // again when the view is recreated.
        confirmReservationViewModel.addReservationLiveData.observe(viewLifecycleOwner) { result ->
            when (result) {
                is Result.Loading -> showProgress()
                is Result.Success -> {
                    hideProgress()
                    // Posting true here is what makes the reservation lists reload after a
                    // booking; skipping it leaves them stale.
                    reservationSharedViewModel.getUpdateBookingList().value = true
                    val bundle = Bundle()
                    // The new reservation's id comes from the response; if the server sends no
                    // data the details screen gets a null service_id.
                    bundle.putString("service_id", result.data.data?.id)
                    bundle.putBoolean("is_create", true)
                    redirectToDetailsScreen(bundle)
                }
                is Result.Failure -> {
                    hideProgress()
                    displayError(result.exception.message)
                }
            }
        }
    }

    override fun onDestroyView() {
        bindings = null
        super.onDestroyView()
    }

    /** Booking is possible only with the terms accepted and a reservation to book. */
    fun checkBookingOptionEnable() {
        // For example, a checked box with a null request still gives false, so the button stays
        // disabled at half opacity.
        val enabled = bindings?.cbTerms?.isChecked == true && request != null
        bindings?.btnBook?.isEnabled = enabled
        bindings?.btnBook?.alpha = if (enabled) 1.0f else 0.5f
    }

    private fun onBookClicked() {
        // A total of 0.0 or less skips the payment sheet and books straight away as pay later.
        if (totalAmount <= 0.0) {
            bookReservation(true)
            return
        }
        ReservationPaymentOptionBottomSheetFragment { choice ->
            if (choice == ReservationPaymentOptionBottomSheetFragment.PAY_NOW) {
                // Paying now does not book here; the request travels to SpecifyAmountActivity as
                // JSON with the amount to pay.
                val intent = Intent(requireContext(), SpecifyAmountActivity::class.java)
                intent.putExtra("PAY_FROM", "reservation")
                intent.putExtra("paid_amount", totalAmount)
                intent.putExtra("reservation_request", Gson().toJson(request))
                paymentResultLauncher.launch(intent)
            } else {
                bookReservation(true)
            }
        }.show(childFragmentManager, ReservationPaymentOptionBottomSheetFragment::class.java.simpleName)
    }

    private fun bookReservation(isPayLater: Boolean) {
        // The local copy lets the null check and the edits below work on one non-null reference;
        // the field keeps the same object, so the flags stay set for a later tap.
        val request = request ?: return
        request.isPayLater = isPayLater
        // The terms flag is read from the checkbox at booking time, not from the stored
        // acceptance.
        request.isDisclaimerAccepted = bindings?.cbTerms?.isChecked == true
        confirmReservationViewModel.addReservationOnCalendar(request)
    }

    /** Shows the booked reservation's details, without the default toolbar or bottom tabs. */
    fun redirectToDetailsScreen(bundle: Bundle) {
        // The same toolbar and tab keys the amenity list uses when it opens a screen.
        bundle.putString("toolbarType", "toolbarWithBackIcon")
        bundle.putBoolean("isDefaultToolbarVisible", false)
        bundle.putBoolean("isVisibleBottomTabs", false)
        HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, ReservationsBookingDetailsFragment.newInstance(bundle))
    }

    companion object {
        fun newInstance(args: Bundle): ReservationConfirmationFragment =
            ReservationConfirmationFragment().apply { arguments = args }
    }
}
