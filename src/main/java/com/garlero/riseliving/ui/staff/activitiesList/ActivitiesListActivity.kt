/*
 * Shows a paged list of staff activities, fetched through BaseStaffListsPresenter and filtered by
 * a search dialog and a created-by picker. Every reload (create, swipe, search, save, resume)
 * resets the page counter, scroll listener and backing list, then asks the presenter for page 1.
 * The presenter calls back showList, which appends items, advances numberOfPages and stops the
 * spinner. InitAdapterScrollListener reads numberOfPages and the search criteria to request later
 * pages.
 */
package com.garlero.riseliving.ui.staff.activitiesList

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityActivitiesListBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.CreatedBy
import com.garlero.riseliving.models.staff.activity.ActivityItem
import com.garlero.riseliving.ui.base.BaseActivityToolbarWithBackground
import com.garlero.riseliving.ui.base.baseLists.staff.BaseStaffListContract
import com.garlero.riseliving.ui.base.baseLists.staff.BaseStaffListsPresenter
import com.garlero.riseliving.ui.base.baseLists.staff.SearchData
import com.garlero.riseliving.ui.staff.searchFilter.CreatedByFragment
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.visible
import timber.log.Timber

class ActivitiesListActivity : BaseActivityToolbarWithBackground(),
    BaseStaffListContract.View,
    SwipeRefreshLayout.OnRefreshListener{

    /**
     * Created in onCreate before serviceCategoryId is assigned, so the presenter is built with the
     * empty id; each getList call passes the current id explicitly.
     */
    var mPresenter: BaseStaffListsPresenter? = null
    private var scrollListener: InitAdapterScrollListener? = null
    lateinit var binding: ActivityActivitiesListBinding

    /**
     * Next page to request: 1 after any reset, then raised by one for each non-null response in
     * showList.
     */
    var numberOfPages = 1
    /**
     * Same instance the adapter renders, so it is only cleared or appended in place, followed by
     * notifyDataSetChanged.
     */
    private val list: ArrayList<ActivityItem> = arrayListOf()
    var adapter: ActivityListAdapter? = null
    /**
     * Kept for the activity's lifetime, so its dates, unit, type and title persist between
     * openings of the search dialog.
     */
    val searchFragment = SearchCriteriaActivitiesFragment()
    /**
     * Holds the staff selection that getSearchDate reads; recreated on demand in onClickCreatedBy
     * if it ever becomes null.
     */
    private var createdByFragment: CreatedByFragment? = CreatedByFragment()
    var serviceCategoryId = ""

    /**
     * Copies the search fragment's current fields and the staff picked in the created-by list into
     * a new SearchData, built fresh for every request.
     */
    fun getSearchDate(): SearchData {
        val searchData = SearchData()
        searchData.startDate = searchFragment.startDate
        searchData.endDate = searchFragment.endDate
        searchData.unitId = searchFragment.unitId
        searchData.activityType = searchFragment.type
        searchData.title = searchFragment.title
        createdByFragment?.staffList?.filter { it.isSelected }?.forEach { searchData.createdBy.add(CreatedBy().apply { setId(it.id) }) }
        return searchData
    }

    override fun initUi() {
        binding.btnAddNewEntry.setOnClickListener {
            Utils.hideKeyboard(this@ActivitiesListActivity)
            // Tablets save through a bottom sheet and reload on save; phones open a separate
            // screen, chosen by which of the two category ids onCreate assigned.
            if (isTablet()){
                var setting = AddNewActivitySettings(serviceCategoryId)
                var fragment = CreateActivityBottomSheetFragment.newInstance(setting)
                fragment.addActivityFragmentLiveListener(object :
                    CreateActivityBottomSheetFragment.AddActivityDialogFragmentLiveListener {
                    override fun onActivitySaved() {
                        onContentLoadStart()
                    }
                })
                fragment.show(supportFragmentManager, "tag")
            } else if (serviceCategoryId == "598043eaba0297a60a765647") {
                startActivity<AddNewActivityActivity>(
                    finishCurrent = false,
                    bundleOptions = bundleOf(
                        IntentExtra.SERVICE_CATEGORY_ID to serviceCategoryId,
                        IntentExtra.TYPE to getSaveActivityType()
                    )
                )
            } else {
                startActivity<AddNewActionArchitectureActivity>(
                    finishCurrent = false,
                    bundleOptions = bundleOf(
                        IntentExtra.SERVICE_CATEGORY_ID to serviceCategoryId,
                        IntentExtra.TYPE to getSaveActivityType()
                    )
                )
            }
        }
        binding.apply {
            refreshLayout.setColorSchemeColors(ContextCompat.getColor(this@ActivitiesListActivity, R.color.colorAccent))
            refreshLayout.setOnRefreshListener(this@ActivitiesListActivity)

            ivSearch.setOnClickListener {
                // Skips the click if the dialog is already attached or showing, so a double tap
                // cannot add it twice.
                if (!searchFragment.isAdded) {
                    if (searchFragment.dialog == null || searchFragment.dialog?.isShowing == false){
                        searchFragment.listener = object: SearchCriteriaActivitiesFragment.SearchFragmentListener{
                            // Same reset-and-reload as onContentLoadStart, but without the
                            // connection check or snackbar dismissal.
                            override fun onClickSearch() {
                                scrollListener?.clearPage()
                                numberOfPages = 1
                                list.clear()
                                adapter?.notifyDataSetChanged()
                                refreshLayout.isRefreshing = true
                                mPresenter?.getList(
                                    searchFragment.isWasShowed,
                                    serviceCategoryId,
                                    numberOfPages,
                                    getSearchDate(),
                                    compositeDisposable
                                )
                            }

                            override fun onClickCreatedBy() {
                                if(createdByFragment==null){
                                    createdByFragment = CreatedByFragment()
                                }
                                // Both callbacks are empty; the selection is read only later, from
                                // staffList, when getSearchDate builds a request.
                                createdByFragment?.listener = object: CreatedByFragment.CreatedByFragmentListener{
                                    override fun onSelect(isSelected: Boolean, selectedItem: String, tempId: Int?) {
                                    }

                                    override fun onRemove(selectedItem: String) {
                                    }
                                }
                                createdByFragment?.show(supportFragmentManager, "search_criteria_search")
                            }

                            override fun onClearAll() {
                                createdByFragment?.clearList()
                            }
                        }
                        searchFragment.show(supportFragmentManager, "search_criteria_search")
                    }
                }
            }

            adapter = ActivityListAdapter(applicationContext, list, InitAdapterListener(this@ActivitiesListActivity))
            val layoutManager = WrapContentLinearLayoutManager(this@ActivitiesListActivity)
            rvData.adapter = adapter
            rvData.layoutManager = layoutManager
            // Gets this activity so it can read numberOfPages and the search criteria when more
            // rows are needed.
            scrollListener = InitAdapterScrollListener(layoutManager, this@ActivitiesListActivity)
            rvData.addOnScrollListener(scrollListener as InitAdapterScrollListener)
            setToolbar(toolbar)
        }
    }


    public override fun onContentLoadEnd() {
        super.onContentLoadEnd()
        binding.refreshLayout.isRefreshing = false
    }

    public override fun onContentLoadStart() {
        // Offline, nothing is cleared and only the spinner stops, so the rows already shown stay
        // visible.
        if (checkConnection()) {
            if (snackbar != null) {
                snackbar?.dismiss()
            }
            // Resetting the scroll listener together with numberOfPages keeps its page count in
            // step with this counter.
            scrollListener?.clearPage()
            numberOfPages = 1
            list.clear()
            adapter?.notifyDataSetChanged()
            binding.refreshLayout.isRefreshing = true
            mPresenter?.getList(searchFragment.isWasShowed, serviceCategoryId, numberOfPages, getSearchDate(), compositeDisposable)
        } else {
            onContentLoadEnd()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun showList(list: List<*>?, count: Int?) {
        Timber.d("ActivitiesListActivity - showList - activitiesListSize: ${list?.size}, activitiesListCount: $count")

        list?.forEach {
            // On the first page, items are added only while fewer than 10 are held; a 15-item
            // first response keeps items 1–10 and drops 11–15. Later pages append everything.
            if (numberOfPages != 1 || this.list.size < 10) {
                this.list.add(it as ActivityItem)
            }
        }
        adapter?.notifyDataSetChanged()
        // Advances even for an empty list, so the next scroll request asks for the following page.
        if (list != null) {
            numberOfPages ++
        }
        // A null count leaves both the total and the no-results labels as they were.
        if (count != null && count > 0) {
            binding.tvNoResults.gone()
            binding.tvListCount.text = "${getResources().getString(R.string.common_total_records)} : ${count.toString()}"
            binding.tvListCount.visible()
        } else if (count == 0) {
            binding.tvListCount.gone()
            binding.tvNoResults.visible()
        }
        onContentLoadEnd()
    }

    override fun removeItem(id: String?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityActivitiesListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        mPresenter =
            BaseStaffListsPresenter(
                serviceCategoryId,
                dbHelper,
                mRealm,
                dataManager
            ).also {
                it.attachView(this)
                it.viewIsReady()
            }

        // The extra defaults to 0, so any value other than 2 selects the second id, the one the
        // add button sends to AddNewActivityActivity.
        serviceCategoryId = if (intent.getIntExtra("activity_type", 0) == 2) {
            "59968018535167e485f8b12c"
        } else {
            "598043eaba0297a60a765647"
        }

        initUi()
        // Must follow initUi, which creates the adapter and scroll listener that the reload
        // resets.
        onContentLoadStart()
    }

    override fun onRefresh() {
        onContentLoadStart()
    }

    public override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(analyticsNames.staffActivities)
        // Reload the list shortly after returning when only the first page has been loaded
        if (numberOfPages == 2) Handler(Looper.getMainLooper()).postDelayed({ onContentLoadStart() }, 1500)
    }

    override fun showMessage(message: String) {
        showDialogAlert(message, "")
    }
}
