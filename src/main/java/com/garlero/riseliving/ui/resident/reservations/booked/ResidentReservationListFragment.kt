/*
 * The resident's bookings, soonest first. A row opens the booking's details; the add icon opens the
 * amenities to book. The list loads again when a booking changed (the shared booking-update signal).
 */
package com.garlero.riseliving.ui.resident.reservations.booked

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import com.garlero.riseliving.databinding.FragmentStaffReservationlistBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.reservations.BookedReservationData
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.reservation.amenity.ReservationAmenityFragment
import com.garlero.riseliving.ui.common.reservation.amenity.ReservationSharedViewModel
import com.garlero.riseliving.ui.common.reservation.details.ReservationsBookingDetailsFragment
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.utils.BaseUtil

/**
 * The adapter reads bookedList directly, so this list instance is cleared and refilled in place on
 * each Success rather than replaced.
 */
class ResidentReservationListFragment : BaseFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so every use goes through a null check.
     */
    private var binding: FragmentStaffReservationlistBinding? = null
    private val residentReservationListViewModel: ResidentReservationListViewModel by viewModels()
    /**
     * Scoped to the activity, so other reservation screens share it and can signal this list to
     * reload.
     */
    private val reservationSharedViewModel: ReservationSharedViewModel by activityViewModels()
    private val bookedList = ArrayList<BookedReservationData>()
    private var adapter: ResidentReservationAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentStaffReservationlistBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.tvTitle?.text = BaseUtil.getReservationTitle(context, dataManager.reservationTitle)
        binding?.ivFilter?.gone()
        binding?.ivBack?.setOnClickListener { HandleBackStack.removeFragmentFromBackStack(HandleBackStack.activeMenu) }
        binding?.ivAddReservation?.setOnClickListener {
            HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, ReservationAmenityFragment.newInstance(toolbarBundle()))
        }
        // A pull to refresh reloads page 1, the same request as the first load.
        binding?.refreshLayout?.setOnRefreshListener { loadBookings() }
        adapter = ResidentReservationAdapter(bookedList, object : OnResidentBookingItemClick {
            override fun onItemClick(position: Int) {
                // A stale position, for example after the list has been refilled, is ignored.
                if (position !in bookedList.indices) return
                val bundle = toolbarBundle()
                bundle.putString("service_id", bookedList[position].id)
                HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, ReservationsBookingDetailsFragment.newInstance(bundle))
            }

            // The position is not used; this opens the amenity list in the same way as the add
            // icon.
            override fun onBookedItemClick(position: Int) {
                HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, ReservationAmenityFragment.newInstance(toolbarBundle()))
            }
        })
        binding?.rvData?.layoutManager = LinearLayoutManager(context)
        binding?.rvData?.adapter = adapter

        reservationSharedViewModel.setUpdateBookingList(MutableLiveData())
        // Only a true value reloads; false or null is ignored.
        reservationSharedViewModel.getUpdateBookingList().observe(viewLifecycleOwner) { if (it == true) loadBookings() }
        // Loading is ignored, so the refresh spinner stays as it was until Success or Failure.
        residentReservationListViewModel.bookedListLiveData.observe(viewLifecycleOwner) { result ->
            when (result) {
                is Result.Loading -> Unit
                is Result.Success -> {
                    binding?.refreshLayout?.isRefreshing = false
                    bookedList.clear()
                    // Null data or results leave the list empty, which shows the no-results text.
                    result.data.data?.results?.let { bookedList.addAll(it) }
                    adapter?.notifyDataSetChanged()
                    binding?.tvNoResults?.setVisible(bookedList.isEmpty())
                }
                is Result.Failure -> {
                    binding?.refreshLayout?.isRefreshing = false
                    // On failure the previous rows stay on screen and only the error is shown.
                    displayError(result.exception.message)
                }
            }
        }
        loadBookings()
    }

    private fun loadBookings() {
        // The request is always page 1 with 50 per page, so bookings beyond the first 50 are not
        // loaded here.
        residentReservationListViewModel.getBookedReservations(dataManager.userId, 1, 50)
    }

    /**
     * Arguments for every pushed fragment: a back-icon toolbar, no default toolbar and no bottom
     * tabs.
     */
    private fun toolbarBundle() = Bundle().apply {
        putString("toolbarType", "toolbarWithBackIcon")
        putBoolean("isDefaultToolbarVisible", false)
        putBoolean("isVisibleBottomTabs", false)
    }

    override fun onDestroyView() {
        // The binding is dropped before super so that no views are held once the view is
        // destroyed.
        binding = null
        super.onDestroyView()
    }
}
