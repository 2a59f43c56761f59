/*
 * The staff list's amenity filter: the property's amenities as rows to tick (AmenityFilterViewModel).
 * Apply hands the ticked amenity ids back to the filter screen through applyAmenityFilterLiveData.
 */
package com.garlero.riseliving.ui.staff.reservations.filters

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.garlero.riseliving.databinding.FragmentStatusFilterBinding
import com.garlero.riseliving.models.common.reservations.ReservationStatusModel
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.reservation.amenity.ReservationSharedViewModel
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

/**
 * Keeps the ticked amenity ids in selectedList, seeded from the "selected_items" argument, and
 * toggles them as rows are tapped. Only Apply publishes them.
 */
class AmenityFilterFragment : BaseFragment() {

    private var binding: FragmentStatusFilterBinding? = null
    private val reservationSharedViewModel: ReservationSharedViewModel by activityViewModels()
    private val amenityFilterViewModel: AmenityFilterViewModel by viewModels()
    /**
     * Stays empty when no ids were passed in.
     */
    private var selectedList: ArrayList<String> = arrayListOf()
    var amenityFilterAdapter: StatusFilterAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BaseUtil.getSerializeList<String>(arguments, "selected_items")?.let { selectedList = ArrayList(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentStatusFilterBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.ivBack?.setOnClickListener {
            // CLOSE is posted without setting applyAmenityFilterLiveData, so a back tap discards
            // the ticks made on this screen.
            reservationSharedViewModel.action.value = FilterActionEnum.CLOSE.action
            activity?.onBackPressed()
        }
        binding?.btnApply?.setOnClickListener {
            // Posts a copy, so later toggles here do not change what was applied. The ids are set
            // before the APPLY action, so code reacting to the action reads the new ids.
            reservationSharedViewModel.applyAmenityFilterLiveData.value = ArrayList(selectedList)
            reservationSharedViewModel.action.value = FilterActionEnum.APPLY.action
            activity?.onBackPressed()
        }
        binding?.rvData?.layoutManager = WrapContentLinearLayoutManager(context)
        // Each list that arrives rebuilds the adapter, and a row starts ticked when its id is
        // already in selectedList. An amenity with a null id gets an empty-string id.
        amenityFilterViewModel.amenityListLiveData.observe(viewLifecycleOwner) { amenities ->
            val rows = ArrayList(amenities.map { ReservationStatusModel(it.name, arrayListOf(it.id.orEmpty()), selectedList.contains(it.id)) })
            amenityFilterAdapter = StatusFilterAdapter(rows, object : OnStatusFilterListItemClickListener {
                override fun onItemClick(position: Int, id: ArrayList<String>) {
                    // Toggles each id: remove returns false when the id is absent, and the id is
                    // then added. For a one-id row, the first tap on "a" gives ["a"], and a second
                    // tap gives [].
                    id.forEach { if (!selectedList.remove(it)) selectedList.add(it) }
                    // A row shows as ticked only when all of its ids are now selected.
                    amenityFilterAdapter?.updateItem(position, selectedList.containsAll(id))
                }
            })
            binding?.rvData?.adapter = amenityFilterAdapter
        }
        amenityFilterViewModel.errorLiveData.observe(viewLifecycleOwner) { displayError(it) }
        // The fetch starts only after both observers are registered, so neither the list nor the
        // error can be missed.
        amenityFilterViewModel.getAmenityList(dataManager.propertyId)
    }

    companion object {
        fun newInstance(bundle: Bundle) = AmenityFilterFragment().apply { arguments = bundle }
    }
}
