/*
 * Shows a list of reservation statuses that the staff user can tick, starting from the ids passed
 * in the arguments. It hands the chosen ids back through a view model scoped to the activity.
 * onCreate loads the status rows and the earlier selection, and onViewCreated wires the back and
 * apply buttons and builds the adapter. Row clicks change selectedList until Apply publishes it,
 * and both buttons then pop this screen.
 */
package com.garlero.riseliving.ui.staff.reservations.filters

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.garlero.riseliving.databinding.FragmentStatusFilterBinding
import com.garlero.riseliving.models.common.reservations.ReservationStatusModel
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.reservation.amenity.ReservationSharedViewModel
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

@Suppress("DEPRECATION")
class StatusFilterFragment : BaseFragment(){

    /**
     * Created in onCreateView; every use goes through safe calls, so the listener and adapter
     * setup is skipped while it is null.
     */
    private var fragmentStatusFilterBinding: FragmentStatusFilterBinding? = null
    /**
     * Scoped to the host activity, so any screen sharing that activity observes the same instance
     * and receives the action and the applied ids.
     */
    private val reservationSharedViewModel: ReservationSharedViewModel by activityViewModels()
    var statusFilterAdapter: StatusFilterAdapter? = null
    /**
     * Ids chosen so far: replaced in onCreate by the "selected_items" list from the arguments,
     * then toggled row by row in handleClick.
     */
    private var selectedList: ArrayList<String> = arrayListOf()
    var statusList : ArrayList<ReservationStatusModel> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context?.let {
            statusList = BaseUtil.getStatusFilterList(it)
        }
        // Without that argument the empty default stays, so no row starts selected.
        BaseUtil.getSerializeList(arguments, "selected_items")?.let {
            selectedList = it
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        fragmentStatusFilterBinding = FragmentStatusFilterBinding.inflate(inflater, container, false)

        return if (context == null) {
            fragmentStatusFilterBinding?.root
        } else {
            fragmentStatusFilterBinding?.root
        }
    }

    override fun onResume() {
        super.onResume()

        sendFirebaseAnalyticsScreenView(getAnalyticsNames().staffStatusFilter)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        fragmentStatusFilterBinding?.ivBack?.setOnClickListener {
            // Only the CLOSE action is posted here; unlike Apply, neither status LiveData is set.
            reservationSharedViewModel.action.value = FilterActionEnum.CLOSE.action
            activity?.onBackPressed()
        }

        fragmentStatusFilterBinding?.btnApply?.setOnClickListener {
            // The same selected ids go into applyStatusFilters and, as a bare list, into
            // applyStatusFilterLiveData; the action is set last, after both values.
            val applyData = StatusFilterData(selectedList, "")
            reservationSharedViewModel.applyStatusFilters.value = applyData
            reservationSharedViewModel.applyStatusFilterLiveData.value = applyData.selectedList
            reservationSharedViewModel.action.value = FilterActionEnum.APPLY.action
            activity?.onBackPressed()
        }
        initAdapter()
    }

    /**
     * Runs from onViewCreated, so it relies on onCreate having already filled statusList and
     * selectedList.
     */
    fun initAdapter() {
        val list = ArrayList<ReservationStatusModel>()
        // Flags are set on the models held in statusList themselves, and this loop only ever sets
        // them to true.
        statusList.forEach {
            it.idList?.forEach { id ->
                if (selectedList.contains(id)) {
                    it.isSelected = true
                }
            }
            list.add(it)
        }
         statusFilterAdapter = StatusFilterAdapter(list, object : OnStatusFilterListItemClickListener {
            override fun onItemClick(position: Int, id: ArrayList<String>) {
                handleClick(position, id)
            }
        })

        fragmentStatusFilterBinding?.rvData?.apply {
            layoutManager = WrapContentLinearLayoutManager(context)
            adapter = statusFilterAdapter
        }
    }

    fun handleClick(position: Int, idList: ArrayList<String>) {
        // The row toggles as a whole: if any of its ids is selected, all of them are cleared;
        // otherwise all of them are added.
        if (idList.any { selectedList.contains(it) }) {
            selectedList.removeAll(idList)
            // The adapter row at this position gets the new state, matching the change just made
            // to selectedList.
            statusFilterAdapter?.updateItem(position, false)
        } else {
            selectedList.addAll(idList)
            statusFilterAdapter?.updateItem(position, true)
        }
    }

    companion object {
        /**
         * The bundle is expected to carry the "selected_items" list that onCreate reads.
         */
        fun newInstance(bundle: Bundle): StatusFilterFragment {
            val fragment: StatusFilterFragment = StatusFilterFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
