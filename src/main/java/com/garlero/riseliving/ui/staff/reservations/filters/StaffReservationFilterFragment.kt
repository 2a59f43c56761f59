/*
 * Runs the staff reservation filter screen. It keeps a start date, an end date, a multiple-date
 * flag and the selected amenity and status lists, all seeded from the fragment arguments in
 * onCreate. onViewCreated gives the activity-scoped shared view model three fresh filter LiveData
 * objects and observes them, so choices made on the amenity and status sub-screens flow back into
 * these fields and their summary labels. Apply posts all five values as one
 * StaffReservationFilterModel and goes back. Reset clears the fields, refreshes the labels and
 * raises resetFilterLiveData.
 */
package com.garlero.riseliving.ui.staff.reservations.filters

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentStaffReservationFilterScreenBinding
import com.garlero.riseliving.models.common.reservations.ReservationStatusModel
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.reservation.amenity.ReservationSharedViewModel
import com.garlero.riseliving.ui.common.reservation.amenity.StaffReservationFilterModel
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.TimeUtil

class StaffReservationFilterFragment : BaseFragment() {

    /**
     * Set in onCreateView. Every access uses a safe call, so the label setters do nothing while no
     * view exists.
     */
    private var fragmentStaffReservationFilterFragmentBinding: FragmentStaffReservationFilterScreenBinding? = null
    /**
     * Scoped to the activity, so the sub-screens opened from here get the same instance and post
     * their selections through it.
     */
    val reservationSharedViewModel: ReservationSharedViewModel by activityViewModels()

    /** Selected Date **/
    var startDate: String = ""
    /**
     * An empty startDate means no date filter. endDate is shown only when isMultipleDateSelected
     * is true.
     */
    var endDate: String = ""
    private var isMultipleDateSelected: Boolean = false

    /** Selected Amenity **/
    var selectedAmenityList: ArrayList<String> = arrayListOf()

    /** selected status **/
    var selectedStatusList: ArrayList<String> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are optional, and a missing key keeps the default. getBoolean returns false
        // when "is_multiple_date" is absent.
        arguments?.let { bundle ->
            bundle.getString("start_date")?.let {
                startDate = it
            }
            bundle.getString("end_date")?.let {
                endDate = it
            }
            isMultipleDateSelected = bundle.getBoolean("is_multiple_date")
        }
        // The result is copied into a new ArrayList, so later edits to the field do not touch the
        // list read from the arguments.
        BaseUtil.getSerializeList<String>(
            arguments,
            "selected_amenity"
        )?.let { selectedAmenityList = ArrayList(it) }
        BaseUtil.getSerializeList<String>(
            arguments,
            "selected_status"
        )?.let { selectedStatusList = ArrayList(it) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        fragmentStaffReservationFilterFragmentBinding =
            FragmentStaffReservationFilterScreenBinding.inflate(inflater, container, false)
        return fragmentStaffReservationFilterFragmentBinding?.root
    }

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(analyticsNames.staffReservationFragment)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new MutableLiveData holds no value, so its observer does not fire until a sub-screen
        // posts. Sub-screens must post to the instance set here, which is why this runs before
        // they can be opened.
        reservationSharedViewModel.applyStatusFilterLiveData = MutableLiveData()
        reservationSharedViewModel.applyStatusFilterLiveData.observe(viewLifecycleOwner) { list ->
            selectedStatusList = ArrayList(list)
            setStatusStatus(selectedStatusList)
        }

        reservationSharedViewModel.applyAmenityFilterLiveData = MutableLiveData()
        reservationSharedViewModel.applyAmenityFilterLiveData.observe(viewLifecycleOwner) {
            // Unlike the status list, this assigns the posted list itself, so the field and the
            // LiveData value are the same object.
            selectedAmenityList = it
            setStatusAmenity(selectedAmenityList)
        }

        reservationSharedViewModel.applyDateFilterLiveData = MutableLiveData()
        // The Triple holds the start date first, then the end date, then the multiple-date flag.
        reservationSharedViewModel.applyDateFilterLiveData.observe(viewLifecycleOwner) {
            startDate = it.first
            endDate = it.second
            isMultipleDateSelected = it.third
            setStatusDate(startDate, endDate, isMultipleDateSelected)
        }

        fragmentStaffReservationFilterFragmentBinding?.btnApply?.setOnClickListener {
            reservationSharedViewModel.getApplyAllFilterLiveData().value = StaffReservationFilterModel(
                startDate, endDate, isMultipleDateSelected, selectedAmenityList, selectedStatusList
            )
            // The isAdded check keeps it from going back once the fragment is detached.
            if (isAdded) activity?.onBackPressed()
        }

        fragmentStaffReservationFilterFragmentBinding?.ivBack?.setOnClickListener {
            activity?.onBackPressed()
        }

        // The date picker is not part of the app yet; the amenity and status filters open.
        fragmentStaffReservationFilterFragmentBinding?.clAmenityFilter?.setOnClickListener {
            if (isAdded) {
                // The current selection goes in under "selected_items" so the sub-screen can show
                // what is already chosen.
                val bundle = bundleOf("selected_items" to selectedAmenityList)
                HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, AmenityFilterFragment.newInstance(bundle))
            }
        }
        fragmentStaffReservationFilterFragmentBinding?.clStatusFilter?.setOnClickListener {
            if (isAdded) {
                val bundle = bundleOf(
                    "selected_items" to selectedStatusList
                )
                HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, StatusFilterFragment.newInstance(bundle))
            }
        }

        fragmentStaffReservationFilterFragmentBinding?.btnReset?.setOnClickListener {
            startDate = ""
            endDate = ""
            selectedAmenityList = arrayListOf()
            selectedStatusList = arrayListOf()
            isMultipleDateSelected = false
            setStatusAmenity(selectedAmenityList)
            setStatusDate(startDate, endDate, isMultipleDateSelected)
            setStatusStatus(selectedStatusList)
            // Reset changes only local state and raises this flag. The applied filter stays as it
            // was until Apply is pressed.
            reservationSharedViewModel.resetFilterLiveData.value = true
        }

        // The initial labels come from the argument-seeded fields, because the fresh observers do
        // not fire on their own.
        setStatusAmenity(selectedAmenityList)
        setStatusDate(startDate, endDate, isMultipleDateSelected)
        setStatusStatus(selectedStatusList)
    }

    fun setStatusAmenity(list: ArrayList<String>) {
        fragmentStaffReservationFilterFragmentBinding?.tvFilterAmenityStatus?.text = when {
            // For example, an empty list shows the common_all string, and three ids show "3"
            // followed by the common_selected string.
            list.isEmpty() -> resources.getString(R.string.common_all)
            else -> "${list.size} ${resources.getString(R.string.common_selected)}"
        }
    }

    fun setStatusDate(start: String, end: String, isMultipleDateSelected: Boolean) {
        // Only start is checked, so a blank start shows common_all even when the multiple-date
        // flag is true.
        val strDate = if (start == "") {
            resources.getString(R.string.common_all)
        } else {
            // For a multiple-date filter the label is both dates in the "MMM dd, yyyy" pattern
            // joined by " - ". Otherwise only the start date is shown. TimeUtil handles parsing
            // the stored strings.
            if (isMultipleDateSelected) {
                "${
                    TimeUtil.getDateByFormat(
                        "MMM dd, yyyy",
                        start, context
                    )
                } - ${
                    TimeUtil.getDateByFormat(
                        "MMM dd, yyyy",
                        end, context
                    )
                }"
            } else TimeUtil.getDateByFormat(
                "MMM dd, yyyy",
                start, context
            )
        }
        fragmentStaffReservationFilterFragmentBinding?.tvFilterDateStatus?.text = strDate
    }

    fun setStatusStatus(list: ArrayList<String>) {
        fragmentStaffReservationFilterFragmentBinding?.tvFilterStatusStatus?.text = when {
            list.isEmpty() -> resources.getString(R.string.common_all)
            else -> {
                val reservationStatusList = BaseUtil.getStatusFilterList(context)
                val statusNameList = mutableListOf<ReservationStatusModel>()
                // This reads the selectedStatusList field rather than the list parameter. Every
                // caller here passes that field, so the two match only while the field is updated
                // first. A model is added once for each selected id it contains, so duplicates can
                // occur.
                selectedStatusList.forEach { selectedStatus ->
                    reservationStatusList.forEachIndexed { _, reservationStatusModel ->
                        if (reservationStatusModel.idList?.contains(selectedStatus) == true) statusNameList.add(
                            reservationStatusModel
                        )
                    }
                }

                // Removes duplicate names while keeping first-seen order. For example, ids a and b
                // both in a model named X give statusNameList [X, X] and nameList [X].
                val nameList = mutableListOf<String>()
                statusNameList.forEach {
                    if (!nameList.contains(it.name)) {
                        it.name?.let { nameList.add(it) }
                    }
                }

                // joinToString uses its default ", " separator.
                val statusFinalText =
                    nameList.joinToString { it }
                // When no selected id matches any status model, the label falls back to
                // common_all.
                statusFinalText.ifEmpty { resources.getString(R.string.common_all) }
            }
        }
    }
    companion object {
        @JvmStatic
        fun newInstance(bundle: Bundle) = StaffReservationFilterFragment().apply {
            arguments = bundle
        }
    }

}
