/*
 * Shows a paged staff list of booked reservations. It first fills the list from a locally cached
 * copy, then appends pages fetched through the view model using the current status, date and
 * amenity filters. Filter choices come back from the filter screen through an activity-scoped
 * shared view model; each one resets pagination and starts a fresh fetch, and a booking-update
 * signal on the same model triggers a refresh. The base scroll class drives paging by calling
 * addLoaderInList, isLoadMoreInProgress and getListData, with a sentinel loading row kept at the
 * tail until a page arrives. Item clicks and toolbar icons push detail, create or filter screens
 * onto the active menu's back stack.
 */
package com.garlero.riseliving.ui.staff.reservations.reservationList

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentStaffReservationlistBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.reservations.BookedReservationData
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseFragmentWithScrollRecyclerView
import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener
import com.garlero.riseliving.ui.common.reservation.amenity.ReservationAmenityFragment
import com.garlero.riseliving.ui.common.reservation.amenity.ReservationSharedViewModel
import com.garlero.riseliving.ui.common.reservation.amenity.StaffReservationFilterModel
import com.garlero.riseliving.ui.common.reservation.details.ReservationsBookingDetailsFragment
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.staff.reservations.filters.StaffReservationFilterFragment
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import timber.log.Timber

class StaffReservationListFragment : BaseFragmentWithScrollRecyclerView() {
    private var fragmentStaffReservationBinding: FragmentStaffReservationlistBinding? = null
    private val staffReservationListViewModel: StaffReservationListViewModel by viewModels()
    private val reservationSharedViewModel: ReservationSharedViewModel by activityViewModels()
    /**
     * One shared sentinel row: initUi sets its loading flag, addLoaderInList appends it at the
     * tail, and removeLoadMoreLoader strips every row whose loading flag is set.
     */
    private val loadingItem = BookedReservationData()
    /**
     * Set to the tapped row on each item click; stays -1 until the first click.
     */
    private var lastClickedItemPosition = -1
    var staffReservationList: ArrayList<BookedReservationData> = arrayListOf()
    /**
     * Statuses sent with every request when no status filter is chosen; handleFilters rebuilds
     * these same five values whenever the filter model carries no status list.
     */
    private var reservationStatus: ArrayList<String>? = arrayListOf("0", "1", "2", "4", "10")
    private var startDate: String? = null
    private var isMultipleDate: Boolean? = null
    private var endDate: String? = null
    private var amenityId: ArrayList<String>? = null
    private var isFilterApplied = false
    /**
     * Decides whether redirectToFilterScreen passes the current statuses or null, so the default
     * statuses are never shown as a user selection.
     */
    private var isStatusFilterApplied = false
    private var isServerDataLoaded = false

    override fun initAdapter() {
        staffReservationList = arrayListOf()
        staffReservationListViewModel.getStaffReservationListLiveData().observe(viewLifecycleOwner,
            onStaffListChanged()
        )

        // A fresh, empty LiveData is installed before observing, so a filter or update value held
        // by the activity-scoped model from an earlier visit is not replayed when this view
        // attaches.
        reservationSharedViewModel.setApplyAllFilterLiveData(MutableLiveData())
        reservationSharedViewModel.getApplyAllFilterLiveData().observe(viewLifecycleOwner,
            onApplyAllFilter()
        )

        reservationSharedViewModel.setUpdateBookingList(MutableLiveData())
        reservationSharedViewModel.getUpdateBookingList().observe(viewLifecycleOwner,
            onBookingUpdated())

        activity?.let {
            setRecyclerViewAdapter(
                StaffReservationAdapter(
                    staffReservationList,
                    object : OnRecyclerItemClickListener {
                        override fun onItemClick(position: Int) {
                            // Ignores a click whose position is past the current list size, for
                            // example after the list shrank during a refresh.
                            if (position < staffReservationList.size) {
                                lastClickedItemPosition = position
                                val bundle = Bundle()
                                // The booking's id is passed under "service_id", with "is_create"
                                // set to true, to the details fragment built from this bundle.
                                bundle.putString(
                                    "service_id",
                                    staffReservationList[position].getId()
                                )
                                bundle.putBoolean("is_create", true)
                                bundle.putString(
                                    "toolbarType",
                                    "toolbarWithBackIcon"
                                )
                                bundle.putBoolean(
                                    "isDefaultToolbarVisible",
                                    false
                                )
                                bundle.putBoolean("isVisibleBottomTabs", false)
                                HandleBackStack.addFragmentAndBackStack(
                                    HandleBackStack.activeMenu,
                                    ReservationsBookingDetailsFragment.newInstance(
                                        bundle
                                    )
                                )
                            }
                        }
                    })
            )
        }
    }

    /**
     * Server pages are appended to what is already shown (getListData empties it for a first page).
     * A null or empty page adds nothing, but the tail loader is still removed and the empty-state
     * text is still updated.
     */
    private fun onStaffListChanged() = Observer<ArrayList<BookedReservationData>?> { list ->
        isServerDataLoaded = true
        removeLoadMoreLoader()
        if (!list.isNullOrEmpty()) {
            staffReservationList.addAll(list)
            getRecyclerViewAdapter()?.notifyDataSetChanged()
        }
        checkDataExistOrNot()
    }

    private fun onBookingUpdated() = Observer<Boolean?> {
        if (it == true){
            onRefresh()
        }
    }

    /**
     * A non-empty cached list replaces the current contents wholesale; an empty or null cache
     * leaves the rows that are already shown.
     */
    private fun onLocalListLoaded() = Observer<List<BookedReservationData>?> { list ->
        if (!list.isNullOrEmpty()) {
            staffReservationList.clear()
            staffReservationList.addAll(list)
            getRecyclerViewAdapter()?.notifyDataSetChanged()
        }
    }

    private fun onApplyAllFilter() = Observer<StaffReservationFilterModel?> {
        handleFilters(it)
    }

    private fun checkDataExistOrNot() {
        // The text is hidden first and then made visible only when the list has no rows, so a
        // stale "no results" state is cleared after data arrives.
        fragmentStaffReservationBinding?.tvNoResults?.gone()
        fragmentStaffReservationBinding?.tvNoResults?.setVisible(staffReservationList.size == 0)
    }

    /**
     * Removing by flag rather than by index drops the sentinel wherever it sits. The adapter is
     * notified even if no rows remain, and onContentLoadEnd tells the base class this load has
     * finished.
     */
    private fun removeLoadMoreLoader() {
        staffReservationList.removeAll { it.getShowLoading() }
        getRecyclerViewAdapter()?.notifyDataSetChanged()
        onContentLoadEnd()
    }

    /**
     * Rebuilds all filter state from the model, treating a null model as no filters. Example: two
     * amenities, a start and an end date, and no statuses give filterCount 2, the default
     * statuses, and a visible button reading "2 " followed by the plural text for 2. With zero
     * filters the button is hidden.
     */
    private fun handleFilters(model: StaffReservationFilterModel?) {
        isFilterApplied = false
        isStatusFilterApplied = false
        var filterCount = 0
        if (!model?.listAmenity.isNullOrEmpty()) {
            isFilterApplied = true
            amenityId = model?.listAmenity
            // Assigned rather than incremented because amenities are the first filter counted.
            filterCount = 1
        } else {
            amenityId = null
        }
        if (!model?.listStatus.isNullOrEmpty()) {
            isStatusFilterApplied = true
            isFilterApplied = true
            filterCount++
            reservationStatus = model?.listStatus
        } else {
            // No status selected: fall back to the default statuses
            reservationStatus = null
            reservationStatus = arrayListOf()
            reservationStatus?.clear()
            reservationStatus?.add("0")
            reservationStatus?.add("1")
            reservationStatus?.add("2")
            reservationStatus?.add("4")
            reservationStatus?.add("10")
        }
        // A date range counts only when both ends are non-empty; a lone start or end date clears
        // all three date fields.
        if (!model?.startDate.isNullOrEmpty() && !model?.endDate.isNullOrEmpty()) {
            isFilterApplied = true
            filterCount++
            startDate = model?.startDate
            endDate = model?.endDate
            isMultipleDate = model?.isMultipleDate
        } else {
            startDate = null
            endDate = null
            isMultipleDate = null
        }
        // Pagination is reset before the button text is updated and the fetch below, so the new
        // filters load from the page the base class computes after the reset.
        resetPagination()
        val filterText = "$filterCount " + resources.getQuantityText(R.plurals.common_filter_plural, filterCount)
        fragmentStaffReservationBinding?.btnFilter?.text = filterText
        fragmentStaffReservationBinding?.btnFilter?.setVisible(filterCount != 0)
        getListData(getNumberOfPages())
    }

    fun initUi() {
        // The sentinel is flagged here, before any paging can append it, so isLoadMoreInProgress
        // and removeLoadMoreLoader can recognise it.
        loadingItem.setShowLoading(true)
        fragmentStaffReservationBinding?.ivFilter?.setOnClickListener {
            redirectToFilterScreen()
        }
        fragmentStaffReservationBinding?.btnFilter?.setOnClickListener {
            redirectToFilterScreen()
        }
        fragmentStaffReservationBinding?.ivAddReservation?.setOnClickListener {
            val bundle = Bundle()
            bundle.putString(
                "toolbarType",
                "toolbarWithBackIcon"
            )
            bundle.putBoolean("isDefaultToolbarVisible", false)
            bundle.putBoolean("isVisibleBottomTabs", false)
            HandleBackStack.addFragmentAndBackStack(
                HandleBackStack.activeMenu,
                ReservationAmenityFragment.newInstance(bundle)
            )
        }
        fragmentStaffReservationBinding?.ivBack?.setOnClickListener {
            HandleBackStack.removeFragmentFromBackStack(HandleBackStack.activeMenu)
        }
        // The list is cleared before asking for the cached copy, and onLocalListLoaded then fills
        // it if the cache has rows.
        staffReservationList.clear()
        staffReservationListViewModel.getReservationLocalListLiveData()
            .observe(viewLifecycleOwner, onLocalListLoaded())
        staffReservationListViewModel.getReservationListFromLocal()
    }

    fun redirectToFilterScreen() {
        val bundle = Bundle()
        bundle.putString(
            "toolbarType",
            "toolbarWithBackIcon"
        )
        bundle.putBoolean("isDefaultToolbarVisible", false)
        bundle.putBoolean("isVisibleBottomTabs", false)
        bundle.putBoolean("hide_nav_bar", false)
        // Empty dates are left out of the bundle rather than passed as empty strings, and the
        // multiple-date flag is added only once a date range has set it.
        if (!startDate.isNullOrEmpty()) {
            bundle.putString("start_date", startDate)
        }
        if (!endDate.isNullOrEmpty()) {
            bundle.putString("end_date", endDate)
        }
        isMultipleDate?.let { bundle.putBoolean("is_multiple_date", it) }

        // When no status filter was chosen, null is passed so the filter screen shows no
        // preselected statuses instead of the defaults.
        if (isStatusFilterApplied) {
            bundle.putSerializable(
                "selected_status",
                reservationStatus
            )
        } else {
            bundle.putSerializable(
                "selected_status",
                null
            )
        }
        // The amenity list is added only when non-empty; handleFilters stores null in amenityId
        // when none were chosen.
        if (!amenityId.isNullOrEmpty()) {
            bundle.putSerializable("selected_amenity", amenityId)
        }
        HandleBackStack.addFragmentAndBackStack(
            HandleBackStack.activeMenu,
            StaffReservationFilterFragment.newInstance(bundle)
        )
    }

    override fun getDataListSize(): Int {
        return staffReservationList.size
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return WrapContentLinearLayoutManager(context)
    }

    /**
     * Fetches one page of 20 for the current property, using whatever filter fields handleFilters
     * last stored; results arrive through onStaffListChanged.
     */
    override fun getListData(page: Int) {
        Timber.d("getListData, page: $page")
        // A first page starts the list over, so a new filter or a refresh replaces what is shown.
        if (page == 1) {
            staffReservationList.clear()
            getRecyclerViewAdapter()?.notifyDataSetChanged()
        }
        staffReservationListViewModel.getStaffReservationList(
            reservationStatus,
            startDate,
            endDate,
            amenityId,
            page,
            20,
            dataManager.getPropertyId()
        )
    }

    override fun addLoaderInList() {
        // Appends the sentinel only if the tail is not already a loader, so repeated scroll
        // triggers never stack duplicate loading rows.
        if (!isLoadMoreInProgress()) {
            staffReservationList.add(loadingItem)
        }
    }

    override fun isLoadMoreInProgress(): Boolean {
        return try {
            // On an empty list the index is -1 and the lookup throws, which the catch turns into
            // false, so an empty list counts as not loading.
            staffReservationList[staffReservationList.size - 1].getShowLoading()
        } catch (e: Exception) {
            Timber.e("StaffReservationListFragment - isLoadMoreInProgress - errMessage: ${e.message}")
            false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUi()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The close-needed flag on dataManager is reset each time the view is created.
        dataManager.setReservationListCloseNeeded(false)
        fragmentStaffReservationBinding = FragmentStaffReservationlistBinding.inflate(
            inflater, container, false
        )
        return fragmentStaffReservationBinding?.root
    }

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(getAnalyticsNames().staffReservations)
        // The update flag is cleared right after refreshing, so a single request causes only one
        // refresh across later resumes.
        if (dataManager.isReservationListUpdateNeeded()) {
            onRefresh()
            dataManager.setReservationListUpdateNeeded(false)
        }
    }

    companion object {
        /**
         * Arguments are attached only when a bundle is given; otherwise the fragment is created
         * with no arguments.
         */
        fun newInstance(bundle: Bundle? = null): StaffReservationListFragment {
            val staffReservationListFragment = StaffReservationListFragment()
            if (bundle != null) {
                staffReservationListFragment.arguments = bundle
            }
            return staffReservationListFragment
        }
    }
}
