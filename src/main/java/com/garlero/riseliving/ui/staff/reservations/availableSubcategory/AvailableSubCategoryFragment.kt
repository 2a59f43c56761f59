/*
 * Shows the sub-categories of one amenity in a two-column grid and opens the detail screen for a
 * tapped item. When the view is created, it first observes a close signal shared through the
 * activity and the list LiveData, then builds the adapter over amenityList. It then requests the
 * list for the amenity id from its arguments and the current property. The observers and the
 * adapter are set up before the request so the result has somewhere to go. Results replace the
 * contents of amenityList, which the adapter reads directly, and taps look up the id in that same
 * list.
 */
package com.garlero.riseliving.ui.staff.reservations.availableSubcategory

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.GridLayoutManager
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentReservationsSubcategoryBinding
import com.garlero.riseliving.models.resident.reservations.AmenityNonCalendarItem
import com.garlero.riseliving.models.staff.reservations.ListReservationsRequest
import com.garlero.riseliving.network.constants.Status
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener
import com.garlero.riseliving.ui.common.reservation.amenity.AmenitiesListViewModel
import com.garlero.riseliving.ui.common.reservation.amenity.ReservationSharedViewModel
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.staff.reservations.detailsNonCalendarAmenity.NonCalendarAmenityDetailFragment
import com.garlero.riseliving.utils.BaseUtil

class AvailableSubCategoryFragment : BaseFragment() {

    /**
     * Set in onCreateView, so every later access goes through a safe call.
     */
    private var binding: FragmentReservationsSubcategoryBinding? = null
    private val amenitiesListViewModel: AmenitiesListViewModel by viewModels()
    private val reservationSharedViewModel: ReservationSharedViewModel by activityViewModels()
    private var amenityNonCalendarAdapter: AmenityNonCalendarAdapter? = null
    /**
     * The same list instance is handed to the adapter, so adding to it and notifying is enough to
     * refresh the grid.
     */
    private val amenityList: ArrayList<AmenityNonCalendarItem> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentReservationsSubcategoryBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onResume() {
        super.onResume()
        // The analytics screen name depends on whether the signed-in user is a resident or staff.
        sendFirebaseAnalyticsScreenView(
            if (dataManager.isResident()) {
                analyticsNames.residentAmenities
            } else {
                analyticsNames.staffAmenities
            }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A new MutableLiveData replaces the shared one before observing. LiveData replays its
        // latest value to new observers, so a true value left over from an earlier close would
        // otherwise close this screen at once.
        reservationSharedViewModel.closeNonCalendarSubCategoryFragment  =  MutableLiveData()
        reservationSharedViewModel.closeNonCalendarSubCategoryFragment.observe(viewLifecycleOwner) {
            if(it == true){
                // Pops this fragment the same way the back icon does.
                activity?.onBackPressedDispatcher?.onBackPressed()
            }
        }

        amenitiesListViewModel.amenitySubCategoryListLiveData.observe(viewLifecycleOwner) {

            when (it.status) {
                Status.LOADING -> {
                    showProgress()
                }

                Status.PRACTICESUCCESS -> {
                    hideProgress()
                    if (it.data != null) {
                        val bookingDetails = it.data
                        // A null or empty list leaves the grid unchanged and shows no message.
                        if (bookingDetails?.data != null && !bookingDetails.data.isEmpty()) {
                            // Items replace the current list, followed by a
                            // full refresh because the changed range is not reported.
                            amenityList.clear()
                            amenityList.addAll(bookingDetails.data)
                            amenityNonCalendarAdapter?.notifyDataSetChanged()
                        }

                    } else {
                        // A success status carrying no body is treated as an error and shown with
                        // a generic message.
                        displayError(getString(R.string.something_went_wrong))
                    }
                }

                Status.SERVEREXCEPTION -> {
                    hideProgress()
                    displayError(it.message ?: getString(R.string.something_went_wrong))
                }

                Status.EXCEPTION -> {
                    hideProgress()
                    // A message is shown only when the status carries one. The dialog is hidden
                    // either way.
                    it.message?.let { it1 -> displayError(it1) }
                }

                Status.NOINTERNETEXCEPTION -> {
                    hideProgress()
                    displayError(getString(R.string.common_check_internet))
                }
            }
        }

        if (dataManager.isResident()) {
            // Only residents get a configured title; for staff, the title keeps the text from the
            // layout.
            binding?.tvTitle?.text = BaseUtil.getReservationTitle(
                context,
                dataManager.reservationTitle
            )
        }

        context?.let {
            binding?.rvData?.layoutManager = GridLayoutManager(it, 2)
            amenityNonCalendarAdapter =
                AmenityNonCalendarAdapter(it, amenityList, object : OnRecyclerItemClickListener {
                    override fun onItemClick(itemPosition: Int) {
                        val bundle = Bundle()
                        // The id goes under "amenity_id", the same key this fragment reads its own
                        // arguments from.
                        bundle.putString("amenity_id", amenityList[itemPosition].id)
                        redirectToNonCalendarAmenityDetail(bundle)
                    }
                })
            binding?.rvData?.adapter = amenityNonCalendarAdapter
        }

        val request = ListReservationsRequest()
        // Null when the caller passed no "amenity_id"; the request is still sent.
        request.amenityId = arguments?.getString("amenity_id")
        request.propertyId = dataManager.propertyId
        // The result arrives through the amenitySubCategoryListLiveData observer registered above.
        amenitiesListViewModel.getSubCategoryAmenityList(request)

        binding?.ivBack?.setOnClickListener { activity?.onBackPressedDispatcher?.onBackPressed() }

    }

    // Opens the detail screen with a back-icon toolbar and without the bottom tabs
    private fun redirectToNonCalendarAmenityDetail(bundle: Bundle) {
        bundle.putString("toolbarType", "toolbarWithBackIcon")
        bundle.putBoolean("isDefaultToolbarVisible", false)
        bundle.putBoolean("isVisibleBottomTabs", false)
        // Adds the detail screen to the back stack of the currently active menu tab, so going back
        // returns here.
        HandleBackStack.addFragmentAndBackStack(
            HandleBackStack.activeMenu,
            NonCalendarAmenityDetailFragment.newInstance(bundle)
        )
    }

    companion object {
        /**
         * Callers are expected to put "amenity_id" into args, since onViewCreated reads it to
         * build the request.
         */
        fun newInstance(args: Bundle) = AvailableSubCategoryFragment().apply {
            arguments = args
        }
    }
}
