/*
 * One amenity before booking: its name, description and opening hours (a block that collapses),
 * and the button that goes on to booking. The amenity is loaded by its "service_id" argument and
 * kept in the activity-scoped ReservationSharedViewModel for the booking screens. An amenity with a
 * disclaimer shows it first; its acceptance leads on to the booking screen that fits the amenity:
 * slots, hours, or whole days.
 */
package com.garlero.riseliving.ui.common.reservation.amenity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.garlero.riseliving.databinding.FragmentAmenityDetailsBinding
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.resident.common.AvailableReservationsItem
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.reservation.disclaimer.ReservationDisclaimerFragment
import com.garlero.riseliving.ui.common.reservation.newBookingSlotBased.view.SlotBasedAmenityBookingFragment
import com.garlero.riseliving.ui.common.reservation.newHourlyAmenity.view.HourlyAmenityBookingFragment
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack

class AmenityDetailsFragment : BaseFragment() {

    var fragmentAmenityDetailsBinding: FragmentAmenityDetailsBinding? = null
    val reservationSharedViewModel: ReservationSharedViewModel by activityViewModels()
    private val amenityDetailsViewModel: AmenityDetailsViewModel by viewModels()
    var availableReservationsItem: AvailableReservationsItem? = null

    /** True while the opening hours are folded away. */
    var hoursCollapsed = false

    /** The arguments the booking screens get: the amenity id and the plain toolbar. */
    val dataBundle = Bundle()

    val resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        AmenityDetailsResultCallback(this, 0)
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        fragmentAmenityDetailsBinding = FragmentAmenityDetailsBinding.inflate(inflater, container, false)
        return fragmentAmenityDetailsBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val amenityId = arguments?.getString("service_id")
        dataBundle.putString("service_id", amenityId)
        dataBundle.putString("toolbarType", "toolbarWithBackIcon")
        dataBundle.putBoolean("isDefaultToolbarVisible", false)
        dataBundle.putBoolean("isVisibleBottomTabs", false)

        fragmentAmenityDetailsBinding?.ivBack?.setOnClickListener { activity?.onBackPressedDispatcher?.onBackPressed() }
        fragmentAmenityDetailsBinding?.llAvailablilityBlocks?.llHeader?.setOnClickListener(
            AmenityDetailsClickListener(this, requireContext())
        )
        fragmentAmenityDetailsBinding?.btnBookNow?.setOnClickListener { onBookNowClicked() }

        // An acceptance left from an earlier amenity is not replayed: the LiveData is new.
        reservationSharedViewModel.disclaimerDataAvailable.value = false
        reservationSharedViewModel.getDisclaimerAccepted().observe(viewLifecycleOwner) { accepted ->
            if (accepted == true) AmenitySetObserversCallback(this, 0).invoke(null)
        }
        reservationSharedViewModel.amenityDetailsScreenClosed.value = null

        amenityDetailsViewModel.amenityDetailLiveData.observe(viewLifecycleOwner) { result ->
            when (result) {
                is Result.Loading -> showProgress()
                is Result.Success -> {
                    hideProgress()
                    showAmenity(result.data.data)
                }
                is Result.Failure -> {
                    hideProgress()
                    displayError(result.exception.message)
                }
            }
        }
        amenityId?.let { amenityDetailsViewModel.getAmenityDetails(it) }
    }

    private fun showAmenity(amenity: AvailableReservationsItem?) {
        availableReservationsItem = amenity
        reservationSharedViewModel.availableReservationsItem = amenity
        reservationSharedViewModel.addonAmenities = amenity?.addons
        fragmentAmenityDetailsBinding?.apply {
            tvTitle.text = amenity?.name
            tvDescription.text = amenity?.description
            llAvailablilityBlocks.tvAvailability.text = amenity?.availabilityText
            btnBookNow.isEnabled = amenity != null
        }
    }

    /** An amenity with a disclaimer shows it first; otherwise booking opens at once. */
    private fun onBookNowClicked() {
        val amenity = availableReservationsItem ?: return
        if (amenity.disclaimerTitle != null || amenity.disclaimerBody != null || amenity.disclaimerPdf != null) {
            val bundle = Bundle()
            bundle.putString("title", amenity.disclaimerTitle)
            bundle.putString("body", amenity.disclaimerBody)
            amenity.disclaimerPdf?.let { bundle.putString("pdf_path", it) }
            HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, ReservationDisclaimerFragment.newInstance(bundle))
        } else {
            AmenitySetObserversCallback(this, 0).invoke(null)
        }
    }

    /** Staff book straight into the screen that fits the amenity. */
    fun callOnBookNow() {
        when (availableReservationsItem?.bookingType) {
            "slotwise" -> goToSlotBasedAmenityBooking(dataBundle)
            "hourly" -> gotoHourlyAmenityBooking(dataBundle)
            else -> openNewBookingFullDailyFragment()
        }
    }

    fun goToSlotBasedAmenityBooking(bundle: Bundle) {
        HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, SlotBasedAmenityBookingFragment.newInstance(Bundle(bundle)))
    }

    fun gotoHourlyAmenityBooking(bundle: Bundle) {
        HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, HourlyAmenityBookingFragment.newInstance(Bundle(bundle)))
    }

    /** Whole-day amenities are booked on the hourly screen in its full-day mode. */
    fun openNewBookingFullDailyFragment() {
        val bundle = Bundle(dataBundle)
        bundle.putBoolean("IS_FULL_DAY_HOURLY", true)
        HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, HourlyAmenityBookingFragment.newInstance(bundle))
    }

    override fun onDestroyView() {
        fragmentAmenityDetailsBinding = null
        super.onDestroyView()
    }

    companion object {
        fun newInstance(args: Bundle) = AmenityDetailsFragment().apply { arguments = args }
    }
}
