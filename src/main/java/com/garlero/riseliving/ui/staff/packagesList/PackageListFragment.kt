/*
 * Loads and shows one paged tab of packages and keeps its tab's shared selection in step.
 * getListData builds the filtered request from the criteria fields. Each page then reaches
 * showList, which appends it, records every item in the view model's packages map, and notifies
 * the listener and the EventBus that the count changed. A posted refresh, a select-all flag and a
 * filter post reach the tab through observers set in onViewCreated. The filter fields must be set
 * before callAPI's posted reload runs, because getListData reads them at that point.
 */
package com.garlero.riseliving.ui.staff.packagesList

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.models.staff.packages.AdditionalPackageItem
import com.garlero.riseliving.ui.base.BaseFragmentWithScrollRecyclerView
import com.garlero.riseliving.ui.common.community.newsfeed.NewsFeedDetailFragmentObserver5
import com.garlero.riseliving.ui.common.rxBus.EventBus
import com.garlero.riseliving.ui.resident.packages.PackageFragment
import com.garlero.riseliving.ui.resident.packages.viewmodel.PackageSelectViewModel
import com.garlero.riseliving.ui.resident.schindler.ElevatorFragmentObserver2
import com.garlero.riseliving.ui.staff.packagesList.viewmodel.PackageFilterViewModel
import com.garlero.riseliving.ui.staff.packagesList.viewmodel.PackageViewModel
import com.garlero.riseliving.ui.staff.workordersManager.workorderList.RequestHelper

/**
 * One tab of the package lists: packageStatus 0 lists the packages not picked up yet, 1 the picked
 * ones. Pages of 10 come from "api/packages?"; ElevatorFragmentObserver2 (classId 3) shows each page,
 * and a posted refresh of the package view model reloads the list (NewsFeedDetailFragmentObserver5).
 * The search criteria of the staff filter apply to the tab they were made for.
 */
class PackageListFragment : BaseFragmentWithScrollRecyclerView(), PackageListAdapter.PackageListener {

    interface Listener {
        fun onLoadListFinish()
    }

    /**
     * Only one listener is held, and setListener replaces any earlier one.
     */
    private var listener: Listener? = null
    // The resident package screen keeps its selections in its own view models; the staff screen in the activity's.
    val packageViewModel: PackageViewModel? by viewModels<PackageViewModel>({ viewModelOwner() })
    /**
     * Both tabs under the same parent PackageFragment, or under the same activity, get the same
     * instance and so share one selection.
     */
    val packageSelectViewModel: PackageSelectViewModel? by viewModels<PackageSelectViewModel>({ viewModelOwner() })
    private val packageFilterViewModel by activityViewModels<PackageFilterViewModel>()
    // A package's detail posts its refresh on the activity's view model, for the resident's lists too.
    private val hostPackageViewModel by activityViewModels<PackageViewModel>()

    /**
     * requireActivity throws when the fragment is detached, so the view models must first be used
     * while attached.
     */
    private fun viewModelOwner(): ViewModelStoreOwner = (parentFragment as? PackageFragment) ?: requireActivity()

    /**
     * PackageHomeFragment.checkForSelectAllEnableDisable reads this list to set the select-all
     * row, so it must hold exactly the rows shown.
     */
    val pickedUnPickedPackageList = ArrayList<AdditionalPackageItem>()
    private var packageListAdapter: PackageListAdapter? = null
    /**
     * Holds the server's total from the last page. removeItem lowers it by one, never below zero.
     */
    var totalItemCount = 0
    var isServerDataLoaded = false
    var isSearchApply = false

    /**
     * An empty value leaves that criterion out of the request.
     */
    var startDate = ""
    var endDate = ""
    var unitId = ""
    var residentId = ""
    var serviceId = ""
    var packageLocationId = ""
    var carrier = ""
    var createdBy = ""

    /**
     * A missing bundle or a missing key both give 0, the not-picked-up tab.
     */
    private val packageStatus get() = arguments?.getInt("packageStatus", 0) ?: 0

    companion object {
        fun newInstance(packageStatus: Int) = PackageListFragment().apply {
            arguments = Bundle().apply { putInt("packageStatus", packageStatus) }
        }
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_package_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter is still null here if initAdapter returned early, and the list then stays
        // without one.
        recyclerView?.adapter = packageListAdapter
        // The list has just started its load: a refresh posted before it was made would load the first page twice.
        hostPackageViewModel.mutableRefreshPackageListLiveData.value = false
        packageViewModel?.mutableRefreshPackageListLiveData?.observe(viewLifecycleOwner, NewsFeedDetailFragmentObserver5(this, 1)::invoke)
        if (packageViewModel !== hostPackageViewModel) hostPackageViewModel.mutableRefreshPackageListLiveData.observe(viewLifecycleOwner, NewsFeedDetailFragmentObserver5(this, 1)::invoke)
        val selectAll = if (packageStatus == 0) packageViewModel?.mutableSelectAllUnPicked else packageViewModel?.mutableSelectAllPicked
        // A value that arrives while this tab is not resumed is dropped.
        selectAll?.observe(viewLifecycleOwner) { if (it != null && view != null && isResumed) setPackageSelectAll(it) }
        packageFilterViewModel.mutablePackageFilter.observe(viewLifecycleOwner) { filter ->
            val applies = filter != null && if (packageStatus == 0) filter.isSearchForNotPickedUp else filter.isSearchForPickedUp
            isSearchApply = applies
            // The fields are only stored here and nothing is reloaded, so a caller posts the
            // filter and then calls callAPI.
            startDate = if (applies) filter?.startDate ?: "" else ""
            endDate = if (applies) filter?.endDate ?: "" else ""
            unitId = if (applies) filter?.unitId ?: "" else ""
            residentId = if (applies) filter?.residentId ?: "" else ""
            serviceId = if (applies) filter?.serviceId ?: "" else ""
            packageLocationId = if (applies) filter?.packageLocationId ?: "" else ""
            carrier = if (applies) filter?.carrier ?: "" else ""
            createdBy = if (applies) filter?.createdBy ?: "" else ""
        }
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

    override fun getDataListSize() = pickedUnPickedPackageList.size

    override fun isLoadMoreInProgress() = loadingMoreData

    override fun initAdapter() {
        val context = context ?: return
        val selectViewModel = packageSelectViewModel ?: return
        packageListAdapter = PackageListAdapter(context, pickedUnPickedPackageList, selectViewModel, dataManager, "PACKAGE_LIST", this)
    }

    override fun getListData(page: Int) {
        // Example: page 2 of tab 1 with only a unit chosen sends the property id,
        // filters[is_signed]=1, page=2, per_page=10 and filters[unit_id][]=the unit.
        val requestHelper = RequestHelper("api/packages?")
        requestHelper.setParam("filters%5Bproperty_id%5D%5B%5D", dataManager.propertyId)
        requestHelper.setParam("filters[is_signed]", packageStatus)
        requestHelper.setParam("page", page)
        requestHelper.setParam("per_page", 10)
        if (startDate.isNotEmpty()) requestHelper.setParam("filters[start_date]", startDate)
        if (endDate.isNotEmpty()) requestHelper.setParam("filters[end_date]", endDate)
        if (unitId.isNotEmpty()) requestHelper.setParam("filters[unit_id][]", unitId)
        if (residentId.isNotEmpty()) requestHelper.setParam("filters[notify_id][]", residentId)
        if (serviceId.isNotEmpty()) requestHelper.setParam("filters[_id]", serviceId)
        if (packageLocationId.isNotEmpty()) requestHelper.setParam("filters[package_room_id][]", packageLocationId)
        if (carrier.isNotEmpty()) requestHelper.setParam("filters[carrier]", carrier)
        if (createdBy.isNotEmpty()) requestHelper.setParam("filters[author_id][]", createdBy)
        // Each page gets a new LiveData and observer, so every response is handled by its own
        // observer.
        packageViewModel?.getPackages(requestHelper.url)?.observe(viewLifecycleOwner, ElevatorFragmentObserver2(this, 3))
    }

    /** Reloads the list from its first page, after a search filter posted just before has reached this tab. */
    fun callAPI() {
        // Posting defers the reload to a later main-thread message, so a filter set in the same
        // turn is already stored. The view check skips the reload if the view was destroyed
        // meanwhile.
        Handler(Looper.getMainLooper()).post { if (view != null) onContentLoadStart() }
    }

    fun getPackageList() {
        // numberOfPages is the next page to fetch, because showList increments it after each page.
        if (view != null) getListData(numberOfPages)
    }

    /** Shows one page: the first page replaces the list, later pages are added to it. */
    fun showList(results: ArrayList<AdditionalPackageItem>?, listCount: Int) {
        // The first page replaces the list instead of being appended to it.
        if (numberOfPages == 1) pickedUnPickedPackageList.clear()
        results?.let { pickedUnPickedPackageList.addAll(it) }
        results?.forEach { item -> item.id?.let { packageViewModel?.packages?.put(it, item) } }
        // Example: after page 1 arrives this becomes 2, so getPackageList asks for page 2.
        numberOfPages++
        totalItemCount = listCount
        packageListAdapter?.updatePackageList(pickedUnPickedPackageList)
        if (pickedUnPickedPackageList.isEmpty()) showNoDataFoundMessageWithSwipeToRefresh() else hideAllViewAndShowRecyclerView()
        listener?.onLoadListFinish()
        // Sent even when results is null.
        EventBus.passEvent(PackageCountUpdateResponse())
    }

    /** Empties the list; with a reload, its first page is fetched again. */
    fun emptyData(reload: Boolean) {
        // numberOfPages is left as it is; starting again from the first page is left to callAPI.
        pickedUnPickedPackageList.clear()
        totalItemCount = 0
        packageListAdapter?.updatePackageList(pickedUnPickedPackageList)
        if (reload) callAPI()
    }

    fun removeItem(id: String) {
        // Every item with that id is removed. When none match, the count, rows and events stay
        // unchanged.
        if (pickedUnPickedPackageList.removeAll { it.id == id }) {
            totalItemCount = (totalItemCount - 1).coerceAtLeast(0)
            packageListAdapter?.updatePackageList(pickedUnPickedPackageList)
            listener?.onLoadListFinish()
            EventBus.passEvent(PackageCountUpdateResponse())
        }
    }

    /** Selects (or clears) every package of this tab. */
    fun setPackageSelectAll(isSelectAll: Boolean) {
        val selected = selectedIds() ?: return
        selected.clear()
        // Items with a null id are skipped, so the set can end up smaller than the list.
        if (isSelectAll) pickedUnPickedPackageList.forEach { item -> item.id?.let { selected.add(it) } }
        packageListAdapter?.updatePackageList(pickedUnPickedPackageList)
        packageSelectViewModel?.mutableIsAllPackageSelected?.value = isSelectAll
        postButtonState()
    }

    override fun selectPackage(position: Int, isSelectAll: Boolean, isFromCheckBox: Boolean) {
        if (isSelectAll) {
            // Toggles against the shared flag: true clears every package, anything else selects
            // them all.
            setPackageSelectAll(packageSelectViewModel?.mutableIsAllPackageSelected?.value != true)
            return
        }
        val id = pickedUnPickedPackageList.getOrNull(position)?.id ?: return
        val selected = selectedIds() ?: return
        // remove answers false when the id was absent, so one tap adds an unselected id and
        // removes a selected one.
        if (!selected.remove(id)) selected.add(id)
        packageListAdapter?.notifyItemChanged(position)
        packageSelectViewModel?.mutableIsAllPackageSelected?.value =
            pickedUnPickedPackageList.isNotEmpty() && selected.size == pickedUnPickedPackageList.size
        packageViewModel?.mutableChangeSelectAllState?.value = true
        postButtonState()
    }

    override fun packageDetail(position: Int) {
        // Nothing happens when the position has no row or the activity is not a
        // ResidentPortalNavigationManager.
        val id = pickedUnPickedPackageList.getOrNull(position)?.id ?: return
        (activity as? ResidentPortalNavigationManager)?.navigateToPackageDetails(id)
    }

    private fun selectedIds() =
        if (packageStatus == 0) packageSelectViewModel?.selectedUnpickedPackages else packageSelectViewModel?.selectedPickedPackages

    private fun postButtonState() {
        // The value depends only on the tab, true on tab 1 and false on tab 0, and not on how many
        // packages are selected.
        packageSelectViewModel?.mutableButtonMarkedSignOffVisible?.value = packageStatus == 1
    }
}
