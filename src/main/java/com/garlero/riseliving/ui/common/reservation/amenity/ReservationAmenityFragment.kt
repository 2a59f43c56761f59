/*
 * The property's amenities to book. A calendar amenity opens its details (and from there its
 * booking screen); a lending amenity without a calendar opens the list of its items.
 */
package com.garlero.riseliving.ui.common.reservation.amenity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.garlero.riseliving.databinding.FragmentReservationAmenityBinding
import com.garlero.riseliving.models.resident.common.AvailableReservationsItem
import com.garlero.riseliving.network.constants.Status
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.resident.reservations.available.AmenityAdapter
import com.garlero.riseliving.ui.staff.reservations.availableSubcategory.AvailableSubCategoryFragment

/**
 * Lists the property's amenities and opens the next screen for the one tapped. The list loads each
 * time the view is created, and its state arrives through amenityListLiveData.
 */
class ReservationAmenityFragment : BaseFragment() {

    private var binding: FragmentReservationAmenityBinding? = null
    /**
     * Fragment-scoped, so the view model and its last result survive a view recreation but not the
     * fragment.
     */
    private val amenitiesListViewModel: AmenitiesListViewModel by viewModels()
    /**
     * The adapter is given this same list, so it is changed in place and followed by a notify
     * call, never replaced.
     */
    private val amenityList = ArrayList<AvailableReservationsItem>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentReservationAmenityBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onResume() {
        super.onResume()
        // The screen name sent to analytics depends on whether the signed-in user is a resident or
        // staff.
        sendFirebaseAnalyticsScreenView(if (dataManager.isResident) analyticsNames.residentAmenities else analyticsNames.staffAmenities)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Going through the dispatcher lets any registered back callbacks run before the default
        // back handling.
        binding?.ivBack?.setOnClickListener { activity?.onBackPressedDispatcher?.onBackPressed() }
        val adapter = AmenityAdapter(amenityList, object : OnRecyclerItemClickListener {
            override fun onItemClick(position: Int) {
                // A click delivered after the list was replaced by a shorter one falls outside the
                // indices and is ignored.
                if (position in amenityList.indices) openAmenity(amenityList[position])
            }
        })
        binding?.rvData?.layoutManager = LinearLayoutManager(context)
        binding?.rvData?.adapter = adapter
        // Bound to viewLifecycleOwner, so a recreated view gets a fresh observer and the old one
        // is removed.
        amenitiesListViewModel.amenityListLiveData.observe(viewLifecycleOwner) {
            when (it.status) {
                Status.LOADING -> showProgress()
                Status.PRACTICESUCCESS -> {
                    hideProgress()
                    // Clearing first makes a reload replace the rows instead of appending; null
                    // data leaves the list empty and shows the no-results text.
                    amenityList.clear()
                    it.data?.let { list -> amenityList.addAll(list) }
                    adapter.notifyDataSetChanged()
                    binding?.tvNoResults?.setVisible(amenityList.isEmpty())
                }
                else -> {
                    hideProgress()
                    displayError(it.message)
                }
            }
        }
        amenitiesListViewModel.getAmenityList(dataManager.propertyId, null)
    }

    private fun openAmenity(amenity: AvailableReservationsItem) {
        val bundle = Bundle()
        bundle.putString("toolbarType", "toolbarWithBackIcon")
        bundle.putBoolean("isDefaultToolbarVisible", false)
        bundle.putBoolean("isVisibleBottomTabs", false)
        // Only an explicit false opens the item list; a null isCalendar takes the details branch,
        // like true.
        if (amenity.isCalendar == false) {
            bundle.putString("amenity_id", amenity.id)
            HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, AvailableSubCategoryFragment.newInstance(bundle))
        } else {
            bundle.putString("service_id", amenity.id)
            // An amenity without a type is passed on as type 0.
            bundle.putInt("type", amenity.type ?: 0)
            HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, AmenityDetailsFragment.newInstance(bundle))
        }
    }

    override fun onDestroyView() {
        // Cleared before super so nothing touches the destroyed view's binding afterwards.
        binding = null
        super.onDestroyView()
    }

    companion object {
        fun newInstance(bundle: Bundle? = null) = ReservationAmenityFragment().apply { arguments = bundle }
    }
}
