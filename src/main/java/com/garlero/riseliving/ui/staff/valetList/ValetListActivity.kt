/*
 * Shows a paged list of staff valet notification items with pull-to-refresh, endless scrolling and
 * a search dialog. A load starts in onContentLoadStart, which resets the paging state and calls
 * getList. getList builds a SearchData from the search fragment's fields and the selected
 * created-by staff, then hands it to the presenter along with the current page number. showList
 * appends the returned items, filling in localized messages, advances the page counter and ends
 * the load through onContentLoadEnd. The list, numberOfPages, selectedPos and isLoadFromCache are
 * shared across these callbacks, and the adapter reads the same list instance.
 */
package com.garlero.riseliving.ui.staff.valetList

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityValetListBinding
import com.garlero.riseliving.models.common.CreatedBy
import com.garlero.riseliving.models.common.NotificationsStaffItem
import com.garlero.riseliving.ui.base.BaseActivityToolbarWithBackground
import com.garlero.riseliving.ui.base.baseLists.staff.BaseStaffListContract
import com.garlero.riseliving.ui.base.baseLists.staff.BaseStaffListsPresenter
import com.garlero.riseliving.ui.base.baseLists.staff.SearchData
import com.garlero.riseliving.ui.staff.valetDetails.ValetDetailsActivity
import com.garlero.riseliving.ui.staff.searchFilter.CreatedByFragment
import com.garlero.riseliving.ui.staff.searchFilter.SearchCriteriaFragment
import com.garlero.riseliving.utils.EndlessRecyclerViewScrollListener
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.visible
import timber.log.Timber

class ValetListActivity : BaseActivityToolbarWithBackground(),
    BaseStaffListContract.View, SwipeRefreshLayout.OnRefreshListener {
    /**
     * The adapter holds this same list instance, so it is changed in place and every change is
     * followed by an adapter notify call.
     */
    private val list: ArrayList<NotificationsStaffItem> = arrayListOf()
    private val searchFragment = SearchCriteriaStaffValetFragment()
    private val createdByFragment = CreatedByFragment()
    /**
     * Page index sent with each request. It is reset to 0 on every reload and incremented only
     * when showList gets a non-empty page, so after an empty page the next request asks for the
     * same index again.
     */
    private var numberOfPages = 0
    /**
     * -1 means no row has been tapped yet; onResume bounds-checks it before use.
     */
    private var selectedPos: Int = -1
    private var adapter: ValetListAdapter? = null
    private var scrollListener: EndlessRecyclerViewScrollListener? = null
    private var mPresenter: BaseStaffListsPresenter? = null
    private lateinit var binding: ActivityValetListBinding
    /**
     * Stays true until the first onContentLoadEnd, so only requests made before any load has
     * finished can pass a false loading flag.
     */
    private var isLoadFromCache = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityValetListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The presenter is created and attached before initUi and the first load, because getList
        // reaches it through a safe call and would silently send nothing if it were still null.
        mPresenter = BaseStaffListsPresenter(
            "5629c38a3949c780667d5c59",
            dbHelper, mRealm, dataManager
        ).apply { attachView(this@ValetListActivity) }
        mPresenter?.viewIsReady()

        // initUi runs first because onContentLoadStart resets the scroll listener and adapter
        // created there; before that its safe calls would skip the reset.
        initUi()
        onContentLoadStart()
        loadingProgressDialog?.dismiss()
    }

    fun getList() {
        binding.refreshLayout.isRefreshing = true
        // The flag is true once the search dialog has been shown or once any load has finished.
        // Example: on the very first load, with no search yet, it is false.
        val loading = searchFragment.isWasShowed || !isLoadFromCache
        mPresenter?.getList(loading, "5629c4de3949c780667d5c5e", numberOfPages,
            SearchData().apply {
                startDate = searchFragment.startDate
                endDate = searchFragment.endDate
                unitId = searchFragment.unitId
                serviceId = searchFragment.serviceId
                // The first checked box wins in the order 0, 1, 2. Example: with boxes 1 and 2
                // both checked, packageStatus is 1 and the cancel flag is null. With none checked
                // the status is -1, and an empty checkBoxList leaves both fields at their
                // SearchData defaults.
                if (searchFragment.checkBoxList.isNotEmpty()) {
                    if (searchFragment.checkBoxList[0].isChecked) {
                        packageStatus = 2
                        setGetCancelValet(null)
                    } else if (searchFragment.checkBoxList[1].isChecked) {
                        packageStatus = 1
                        setGetCancelValet(null)
                    } else if (searchFragment.checkBoxList[2].isChecked) {
                        setGetCancelValet(true)
                        packageStatus = -1
                    } else {
                        packageStatus = -1
                        setGetCancelValet(null)
                    }
                }
                // Adds one CreatedBy carrying the id of each selected staff entry. Here the lambda
                // parameter named createdByFragment is a staff entry, and map is used only for its
                // side effect.
                createdByFragment.staffList.filter { it.isSelected }
                    .map { createdByFragment ->
                        this.createdBy.add(CreatedBy().apply { setId(createdByFragment.id) })
                    }
            },
            compositeDisposable)
    }

    /**
     * Does the same reset as onContentLoadStart but without the connection check or a request; the
     * search callback follows it with getList.
     */
    private fun clearList() {
        scrollListener?.clearPage()
        numberOfPages = 0
        list.clear()
        adapter?.notifyDataSetChanged()
    }

    /**
     * Registered as a property initializer so the registration happens before the activity starts.
     * Only RESULT_OK triggers a full reload from page 0.
     */
    private val resultLauncher =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                onContentLoadStart()
            }
        }

    override fun initUi() {
        binding.ivSearch.setOnClickListener {
            // This guard keeps the dialog from being shown twice, and the listener is set again on
            // each opening.
            if (!searchFragment.isVisible) {
                searchFragment.listener = object : SearchCriteriaFragment.SearchFragmentListener {
                    override fun onViewCreated() {}

                    // A new search discards the loaded pages and starts again from page 0 with the
                    // new criteria.
                    override fun onClickSearch() {
                        clearList()
                        getList()
                    }

                    override fun onClickAssignedTo() {}

                    override fun onClickCreatedBy() {
                        createdByFragment.show(supportFragmentManager, CreatedByFragment.TAG)
                    }

                    override fun oClicknReset() {}

                    override fun onClearAll() {
                        // Clearing all search fields also drops the created-by staff selection.
                        createdByFragment.clearList()
                    }
                }
                searchFragment.show(supportFragmentManager, searchFragment.getFragmentTAG())
            }
        }
        binding.refreshLayout.setColorSchemeColors(
            ContextCompat.getColor(
                this@ValetListActivity,
                R.color.colorAccent
            )
        )
        binding.refreshLayout.setOnRefreshListener(this)

        adapter = ValetListAdapter(list, this)
        val mLayoutManager = WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false)
        binding.rvData.adapter = adapter
        binding.rvData.layoutManager = mLayoutManager

        RvItemClickSupport.addTo(binding.rvData)
            .setOnItemClickListener { _, position, _ ->
                selectedPos = position
                val intent =
                    Intent(this@ValetListActivity, ValetDetailsActivity::class.java).apply {
                        putExtra("service_id", list[position].id)
                    }
                resultLauncher.launch(intent)
            }

        // Loads the next page when the list is scrolled to its end
        scrollListener = object : EndlessRecyclerViewScrollListener(mLayoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView?) {
                // The page argument is ignored; the request uses numberOfPages, which only
                // showList advances.
                getList()
            }
        }
        // The property was assigned just above, so it is not null here.
        binding.rvData.addOnScrollListener(this.scrollListener!!)

        setToolbar(binding.toolbar)
    }

    /*
        Override  BaseActivity method
     */
    override fun onResume() {
        super.onResume()
        // Covers both -1 (no tap yet) and a position past the end after a reload has shrunk the
        // list.
        if (list.size > selectedPos && selectedPos >= 0) {
            if (list[selectedPos].countUnreadNotifications > 0) {
                // Zeroes the count locally so the row redraws without reloading the list.
                list[selectedPos].countUnreadNotifications = 0
                adapter?.notifyItemChanged(selectedPos)
            }
        }
        // Firebase screen view analytics
        sendFirebaseAnalyticsScreenView(analyticsNames.staffValet)
    }

    /*
        Override BaseView method
     */
    override fun showProgress(isCancelable: Boolean) {
        // isCancelable is not used; the swipe-refresh spinner is the only progress indicator.
        binding.refreshLayout.isRefreshing = true
    }

    override fun hideProgress() {
        binding.refreshLayout.isRefreshing = false
    }

    override fun showMessage(message: String) {
        showDialogAlert(message, "")
    }

    override fun onContentLoadStart() {
        // When offline, no request is made and the list is left unchanged; onContentLoadEnd still
        // stops the spinner.
        if (checkConnection()) {
            snackbar?.dismiss()
            this.scrollListener?.clearPage()
            this.numberOfPages = 0
            this.list.clear()
            this.adapter?.notifyDataSetChanged()
            this.getList()
        } else {
            onContentLoadEnd()
        }
    }

    override fun onContentLoadEnd() {
        super.onContentLoadEnd()
        binding.refreshLayout.isRefreshing = false
        // From here on, every getList call passes true as its loading flag.
        this.isLoadFromCache = false
    }

    override fun onRefresh() {
        onContentLoadStart()
    }

    /*
        Override BaseStaffListContract View method
     */
    override fun showList(notificationsStaffItemList: List<*>?, notificationsStaffItemListCount: Int?) {
        Timber.d("ValetListActivity - showList - notificationsStaffItemListSize: ${notificationsStaffItemList?.size}, notificationsStaffItemListCount: $notificationsStaffItemListCount")
        notificationsStaffItemListCount?.let {
            // The total is shown only when it is non-null and at least 0. Example: 0 shows the
            // label followed by " 0", while null or a negative value leaves the label as it was.
            if (it >= 0) {
                binding.tvListCount.text =
                    Utils.getStringLabelWithColon(this@ValetListActivity, R.string.common_total_records) + " $it"
                binding.tvListCount.visible()
            }
        }

        notificationsStaffItemList?.forEach { element ->
                val item = element as NotificationsStaffItem
                val staffMessageKey = item.staffMessageKey
                if (staffMessageKey != null) {
                    val staffMessageDynamicChars = item.staffMessageDynamicChars
                    val messageDynamicTranslationList = item.messageDynamicTranslationList
                    // Called with the item's dynamic values and translations before any of them
                    // are formatted into the message string.
                    Utils.fetchUpdatedDynamicChars(staffMessageDynamicChars, messageDynamicTranslationList)
                    val staffMessage: String?
                    when (staffMessageKey.toLowerCase(LocaleHelper.getLocale())) {
                        "valet_staff_vehicle_to_be_delivered_minutes_message" -> {
                            // The two placeholders are taken from dynamic value indexes 0 and 1;
                            // if the list is null, both arguments are null.
                            staffMessage = resources?.getString(
                                R.string.valet_staff_vehicle_to_be_delivered_minutes_message,
                                staffMessageDynamicChars?.get(0), staffMessageDynamicChars?.get(1))
                        }
                        "valet_staff_vehicle_to_be_delivered_asap_message" -> {
                            staffMessage = resources?.getString(
                                R.string.valet_staff_vehicle_to_be_delivered_asap_message,
                                staffMessageDynamicChars?.get(0))
                        }
                        "valet_staff_bring_out_vehicle_asap_request" -> {
                            // This message and the generic canceled message below take no dynamic
                            // values.
                            staffMessage = resources?.getString(
                                R.string.valet_staff_bring_out_vehicle_asap_request)
                        }
                        "valet_staff_bring_out_vehicle_request" -> {
                            staffMessage = resources?.getString(
                                R.string.valet_staff_bring_out_vehicle_request,
                                staffMessageDynamicChars?.get(0))
                        }
                        "valet_staff_request_completed_message" -> {
                            staffMessage = resources?.getString(
                                R.string.valet_staff_request_completed_message,
                                staffMessageDynamicChars?.get(0))
                        }
                        "valet_staff_request_canceled_vehicle_name_message" -> {
                            staffMessage = resources?.getString(
                                R.string.valet_staff_request_canceled_vehicle_name_message,
                                staffMessageDynamicChars?.get(0))
                        }
                        "valet_staff_request_canceled_message" -> {
                            staffMessage = resources?.getString(
                                R.string.valet_staff_request_canceled_message)
                        }
                        else -> {
                            staffMessage = null
                        }
                    }
                    // An unknown key yields null, and the item keeps whatever staffMessage it
                    // already had.
                    if (staffMessage != null) {
                        item.staffMessage = staffMessage
                    }
                }
                this.list.add(item)
                // Each item is announced separately at its new last position, so existing rows are
                // not rebound.
                this.adapter?.notifyItemInserted(this.list.size - 1)
            }

        // A null or empty page ends the load without advancing the page index.
        if (notificationsStaffItemList?.isNotEmpty() == true) numberOfPages++
        onContentLoadEnd()
    }

    override fun removeItem(id: String?) {
    }
}
