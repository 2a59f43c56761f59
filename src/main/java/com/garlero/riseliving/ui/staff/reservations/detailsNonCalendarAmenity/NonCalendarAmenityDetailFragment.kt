/*
 * One item of a lending amenity (no calendar): its name and description and the button that lends
 * it out from now on. The lent item's booking then opens in the booking details screen.
 */
package com.garlero.riseliving.ui.staff.reservations.detailsNonCalendarAmenity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.garlero.riseliving.App
import com.garlero.riseliving.databinding.FragmentNonCalendarAmenityDetailBinding
import com.garlero.riseliving.models.resident.reservations.BookingItemRequest
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.reservation.amenity.AmenitySetObserversCallback
import com.garlero.riseliving.ui.common.reservation.amenity.ReservationSharedViewModel
import com.garlero.riseliving.ui.common.reservation.details.ReservationsBookingDetailsFragment
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.staff.reservations.reservationsDetails.ReservationsAPIHelper
import com.garlero.riseliving.utils.TimeUtil

/**
 * Reads the item id from the "amenity_id" argument. It takes the title from the activity-scoped
 * ReservationSharedViewModel, so that model must already hold the chosen amenity when this screen
 * opens.
 */
class NonCalendarAmenityDetailFragment : BaseFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so every use goes through a safe call.
     */
    private var binding: FragmentNonCalendarAmenityDetailBinding? = null
    private val reservationSharedViewModel: ReservationSharedViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentNonCalendarAmenityDetailBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without arguments the id is null, and that null is still sent in both the call and the
        // request body.
        val itemId = arguments?.getString("amenity_id")
        binding?.ivBack?.setOnClickListener { activity?.onBackPressedDispatcher?.onBackPressed() }
        binding?.tvTitle?.text = reservationSharedViewModel.availableReservationsItem?.name
        binding?.btnBookNow?.setOnClickListener {
            val request = BookingItemRequest()
            request.itemId = itemId
            request.userId = dataManager.userId
            // The booking starts at the moment of the tap.
            request.itemStartTime = TimeUtil.getCurrentDateWithFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            // The progress shown here is hidden first thing in the callback, whatever the outcome.
            showProgress()
            ReservationsAPIHelper.request(App.serverResidentAPI.bookAmenityItem(itemId, request)) { response, error ->
                hideProgress()
                val id = response?.data?.id
                // A returned booking id counts as success and goes to an
                // AmenitySetObserversCallback built for this fragment. Any answer without an id,
                // including a body with no data, shows the error instead.
                if (id != null) AmenitySetObserversCallback(this, 1).invoke(id) else displayError(error)
            }
        }
    }

    /** Opens the lent item's booking, with a back-icon toolbar and without the bottom tabs. */
    fun redirectToDetailsScreen(id: String) {
        val bundle = Bundle()
        bundle.putString("service_id", id)
        bundle.putBoolean("is_create", true)
        bundle.putString("toolbarType", "toolbarWithBackIcon")
        bundle.putBoolean("isDefaultToolbarVisible", false)
        bundle.putBoolean("isVisibleBottomTabs", false)
        // Pushes the details onto the back stack of the currently active menu tab, so going back
        // returns here.
        HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, ReservationsBookingDetailsFragment.newInstance(bundle))
    }

    override fun onDestroyView() {
        // Drops the binding so the destroyed view is not kept alive by the fragment, which can
        // outlive it.
        binding = null
        super.onDestroyView()
    }

    companion object {
        fun newInstance(bundle: Bundle) = NonCalendarAmenityDetailFragment().apply { arguments = bundle }
    }
}
