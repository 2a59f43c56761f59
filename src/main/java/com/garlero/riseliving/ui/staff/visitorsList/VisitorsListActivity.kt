/*
 * Shows staff a paged, pull-to-refresh list of visitor notification items, and lets them open an
 * item's detail screen or scan a QR code to start a new entry. The activity owns the list and the
 * page counter. BaseStaffListsPresenter fetches the pages, and the results arrive through
 * showList, which fills the list and then calls onContentLoadEnd to stop the spinner. Every full
 * reload clears the list and counter first, then requests page 0 with the filters read from the
 * search fragment.
 */
package com.garlero.riseliving.ui.staff.visitorsList

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.zxing.integration.android.IntentIntegrator
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityVisitorsListBinding
import com.garlero.riseliving.models.common.NotificationsStaffItem
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseActivityToolbarWithBackground
import com.garlero.riseliving.ui.base.baseLists.staff.BaseStaffListContract
import com.garlero.riseliving.ui.base.baseLists.staff.BaseStaffListsPresenter
import com.garlero.riseliving.ui.base.baseLists.staff.SearchData
import com.garlero.riseliving.ui.staff.searchFilter.CreatedByFragment
import com.garlero.riseliving.ui.staff.visitorsPreauthorizedDetail.VisitorsPreauthorizedDetailActivity
import com.garlero.riseliving.utils.EndlessRecyclerViewScrollListener
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.visible

class VisitorsListActivity : BaseActivityToolbarWithBackground(), BaseStaffListContract.View,
    SwipeRefreshLayout.OnRefreshListener {

    /**
     * This is the backing list, shared with the adapter and with VisitorsSearchListener; the
     * adapter holds this same instance, so every clear or append here needs a notify call
     * afterwards.
     */
    val list = ArrayList<NotificationsStaffItem>()
    var adapter: VisitorListAdapter? = null
    var mPresenter: BaseStaffListsPresenter? = null

    var scrollListener: EndlessRecyclerViewScrollListener? = null
    /**
     * Counts the non-null pages received since the last reset; it is both the page index sent to
     * the presenter and the limit checked in onLoadMore.
     */
    var numberOfPages = 0
    /**
     * Holds the index of the last row tapped, or -1 until one is tapped; onResume reads it.
     */
    var selectedPos = -1

    val searchFragment = SearchCriteriaVisitorsFragment()
    var createdByFragment: CreatedByFragment? = CreatedByFragment()

    /**
     * Builds a new SearchData on each read from the search fragment's current fields, so each
     * request carries whatever filters are set at that moment.
     */
    val searchDate: SearchData
        get() {
            val searchData = SearchData()
            searchData.startDate = searchFragment.startDate
            searchData.endDate = searchFragment.endDate
            searchData.unitId = searchFragment.unitId
            searchData.serviceId = searchFragment.serviceId
            searchData.createdBy = searchFragment.createdByList
            return searchData
        }

    lateinit var binding: ActivityVisitorsListBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVisitorsListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        mPresenter = BaseStaffListsPresenter(
            "5629c38a3949c780667d5c59",
            dbHelper,
            mRealm,
            dataManager
        )
        mPresenter?.attachView(this)
        mPresenter?.viewIsReady()
        // initUi must run before onContentLoadStart so the adapter and scroll listener exist when
        // the first load clears them; otherwise those null-safe calls would do nothing.
        initUi()
        onContentLoadStart()

        // Starts a ZXing barcode scan; the scanned text comes back in onActivityResult.
        binding.btnAddNewEntry.setOnClickListener {
            val scanIntegrator = IntentIntegrator(this);
            scanIntegrator.setBeepEnabled(true)
            scanIntegrator.setBarcodeImageEnabled(true)
            scanIntegrator.initiateScan()
        }
    }

    override fun initUi() {
        binding.ivSearch.setOnClickListener {
            // Avoids calling show again while the dialog is already on screen.
            if (!searchFragment.isVisible) {
                searchFragment.listener = VisitorsSearchListener(this)
                searchFragment.show(supportFragmentManager, "search_criteria_search")
            }
        }
        binding.refreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorAccent))
        binding.refreshLayout.setOnRefreshListener(this@VisitorsListActivity)
        setToolbar(binding.toolbar)
        adapter = VisitorListAdapter(list, applicationContext)
        val mLayoutManager = WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false)
        binding.rvData.adapter = adapter
        binding.rvData.layoutManager = mLayoutManager
        binding.rvData.isNestedScrollingEnabled = false
        RvItemClickSupport.addTo(binding.rvData).setOnItemClickListener { recyclerView, position, v ->
            val intent = Intent(recyclerView.context, VisitorsPreauthorizedDetailActivity::class.java)
            // The detail screen receives the item's serviceId under "service_id". selectedPos is
            // kept so onResume can clear that row's unread count.
            intent.putExtra("service_id", list[position].serviceId)
            selectedPos = position
            startActivity(intent)
        }

        scrollListener = object : EndlessRecyclerViewScrollListener(mLayoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int) {
                // page comes from the endless scroller and is compared with the pages received so
                // far, but the request sends numberOfPages. For example, after the first page
                // arrives numberOfPages is 1, so a scroll reporting page 1 asks for index 1.
                if (page <= numberOfPages) {
                    binding.refreshLayout.isRefreshing = true
                    mPresenter?.getList(searchFragment.isWasShowed, "5629c38a3949c780667d5c59", numberOfPages, searchDate, compositeDisposable)
                }
            }
        }
        binding.rvData.addOnScrollListener(scrollListener as EndlessRecyclerViewScrollListener)
    }

    override fun onRefresh() {
        onContentLoadStart()
    }

    override fun onContentLoadStart() {
        // Without a connection nothing is cleared or requested; onContentLoadEnd only stops the
        // spinner and shows the empty label if the list is already empty.
        if (checkConnection()) {
            snackbar?.dismiss()
            // Resets the scroller's paging state together with the counter and the list, so the
            // request below fetches page 0 into an empty list.
            scrollListener?.clearPage()
            numberOfPages = 0
            list.clear()
            adapter?.notifyDataSetChanged()
            binding.refreshLayout.isRefreshing = true
            mPresenter?.getList(searchFragment.isWasShowed, "5629c38a3949c780667d5c59", numberOfPages, searchDate, compositeDisposable)
        } else onContentLoadEnd()
    }

    override fun onContentLoadEnd() {
        super.onContentLoadEnd()
        binding.refreshLayout.isRefreshing = false
        // The no-results label follows the list contents after every load, whether it succeeded or
        // not.
        binding.tvNoResults.setVisible(list.isEmpty())
    }


    @SuppressLint("NotifyDataSetChanged")
    override fun showList(items: List<*>?, totalCount: Int?) {
        items?.forEach { item ->
            val notificationsStaffItem = item as NotificationsStaffItem

            // Both checks make sure get(0) below has an element; items that fail them keep their
            // existing message.
            if (!notificationsStaffItem.messageKey.isNullOrEmpty() && !notificationsStaffItem.messageDynamicChars.isNullOrEmpty()) {
                // The key is matched case-insensitively using the app locale, and the first
                // dynamic value fills the placeholder of the matching string resource; any other
                // key leaves message unchanged.
                when (notificationsStaffItem.messageKey?.lowercase(LocaleHelper.getLocale())) {

                    "visitors_allow_entry_full_name_message" -> {
                        notificationsStaffItem.messageDynamicChars?.get(0)?.let { name ->
                            notificationsStaffItem.message = App.context?.resources?.getString(R.string.visitors_allow_entry_full_name_message, name)
                        }
                    }

                    "visitors_checked_in_full_name_message" -> {
                        notificationsStaffItem.messageDynamicChars?.get(0)?.let { message ->
                            notificationsStaffItem.message = App.context?.resources?.getString(R.string.visitors_checked_in_full_name_message, message)
                        }
                    }

                }
            }
        }

        // The first page is capped at 10 items
        items?.forEach {
            // While numberOfPages is 0, items are added only until the list holds 10, so a first
            // page of 15 adds 10 and drops 5; later pages append every item.
            if (numberOfPages != 0 || list.size < 10) list.add(it as NotificationsStaffItem)
            adapter?.notifyDataSetChanged()
        }
        // A null response does not advance the counter, so the next load-more asks for the same
        // index again.
        if (items != null) numberOfPages++

        if (totalCount != null && totalCount >= 0) {
            // The total label updates only for a non-null, non-negative count; otherwise the
            // previous text and visibility stay.
            val text: String = Utils.getStringLabelWithColon(this, R.string.common_total_records) + "  " + totalCount
            binding.tvListCount.text = text
            binding.tvListCount.visible()
        }

        onContentLoadEnd()
    }

    override fun removeItem(mRequestId: String?) {}
    override fun showMessage(message: String) {
        showDialogAlert(message, "")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Get the result of the QR Code Scan Via the IntentIntegrator
        val scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)

        // Verify the data received is valid
        if (scanResult?.contents == null) {
            // A null scan result or null contents is treated as a cancelled scan.
            toast(getString(R.string.visitor_scanning_cancelled))
        } else {
            val intent = Intent(this, VisitorsPreauthorizedDetailActivity::class.java)
            // The detail screen receives the scanned text under "barcode", while row taps pass
            // "service_id" instead.
            intent.putExtra("barcode", scanResult?.contents)
            startActivity(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        // The bounds check is needed because the list may have been reloaded and shortened while
        // the detail screen was open; only a row with unread notifications is zeroed and redrawn.
        if (selectedPos != -1 && selectedPos < list.size && list[selectedPos].countUnreadNotifications > 0) {
            list[selectedPos].countUnreadNotifications = 0
            adapter?.notifyItemChanged(selectedPos)
        }
        sendFirebaseAnalyticsScreenView(analyticsNames.staffVisitors)
    }
}
