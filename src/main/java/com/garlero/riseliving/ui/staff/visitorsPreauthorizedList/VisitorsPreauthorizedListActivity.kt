/*
 * Shows a paged, pull-to-refresh list of preauthorized visitors for the current property. Cached
 * Guest rows are read from the local database while the first server page is requested. Once any
 * server page arrives, the cached rows are no longer applied. The first server page replaces the
 * list and is saved back to the database, and later pages are appended as the user scrolls.
 * numberOfPages both counts the pages received and is the page number sent next. clearList resets
 * it and bumps listGeneration so that answers still in flight are dropped.
 */
package com.garlero.riseliving.ui.staff.visitorsPreauthorizedList

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityVisitorsPreathorizedListBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.interfaces.OnDBDataLoadedListener
import com.garlero.riseliving.invisible
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.visitors.Guest
import com.garlero.riseliving.models.staff.visitors.VisitorsListForPropertyRequest
import com.garlero.riseliving.models.staff.visitors.VisitorsListForPropertyResponse
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.visitors.guestList.AddGuestFragment
import com.garlero.riseliving.ui.resident.schindler.ElevatorFragmentOnClickListener
import com.garlero.riseliving.ui.staff.visitorsPreauthorizedDetail.VisitorsPreauthorizedDetailActivity
import com.garlero.riseliving.utils.EndlessRecyclerViewScrollListener
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.visible
import io.realm.RealmObject
import io.realm.RealmResults
import javax.inject.Inject
import retrofit2.Call
import timber.log.Timber

class VisitorsPreauthorizedListActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener,
    OnDBDataLoadedListener {

    lateinit var binding: ActivityVisitorsPreathorizedListBinding
    /**
     * The adapter is given this same list, so it is changed in place and followed by a notify
     * call, never reassigned.
     */
    val visitorList :ArrayList<Guest> = arrayListOf()
    var adapter: VisitorPreathorizedListAdapter? = null
    /**
     * A value of 0 means the next successful response replaces the list instead of extending it.
     */
    var numberOfPages = 0
    /** Counts the list's resets; an answer to a request sent before the last reset is stale. */
    private var listGeneration = 0
    /**
     * Set on the first successful server page; after that, onDBDataLoaded ignores cached rows so
     * they are not mixed into server data.
     */
    var isServerDataLoaded = false
    /**
     * A single request object is reused; getList overwrites its fields before each call.
     */
    val visitorsListForPropertyRequest = VisitorsListForPropertyRequest()
    private var scrollListener: EndlessRecyclerViewScrollListener? = null
    /**
     * The search sheet whose unitId and text fields supply the filters; its binding may be null,
     * in which case the text filters keep their previous values.
     */
    val fragment = VisitorPreauthorizedSearchFragment()

    @Inject lateinit var serverAPI: ServerAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVisitorsPreathorizedListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        Timber.d("onCreate ")

        serverAPI = App.appComponent.getServerAPI()
        initUi()
        // The database read and the server fetch below run side by side, and either may finish
        // first.
        dbHelper.getObjectListAsync(Guest(), this)
        onContentLoadStart()
    }

    override fun initUi() {
        binding.ivSearch.setOnClickListener(ElevatorFragmentOnClickListener(this, 4))
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        binding.btnAddGuest.setOnClickListener {
            AddGuestFragment().let { it.setListener(AddGuestListener(it, this)); it.show(supportFragmentManager, "") }
        }

        binding.refreshLayout.setColorSchemeColors(ContextCompat.getColor(applicationContext, R.color.colorAccent))
        binding.refreshLayout.setOnRefreshListener(this)

        binding.tvListCount.invisible()

        binding.btnShowNotifications.setOnClickListener {
            App.dataManager?.isClearNotification = true
        }

        initAdapter()
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    fun initAdapter() {
        adapter = VisitorPreathorizedListAdapter(visitorList, baseContext)
        val layoutManager = WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        binding.rvData.adapter = adapter
        binding.rvData.layoutManager = layoutManager

        // The clicked position indexes visitorList directly, so the list must match what the
        // adapter shows.
        RvItemClickSupport.addTo(binding.rvData).setOnItemClickListener { _, position, _ ->
            Intent(this, VisitorsPreauthorizedDetailActivity::class.java).apply {
                putExtra("service_id", visitorList[position].scheduleId)
                resultLauncher.launch(this)
            }

        }

        scrollListener = object : EndlessRecyclerViewScrollListener(layoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int) {
                Timber.d("onLoadMore page $page")
                Timber.d("onLoadMore numberOfPages $numberOfPages")
                // Fetches only while the page the scroll listener reports does not exceed the
                // count of pages received; otherwise the listener's page is cleared and nothing is
                // requested.
                if (page <= numberOfPages) {
                    getList()
                } else scrollListener?.clearPage()
            }
        }
        binding.rvData.addOnScrollListener(scrollListener as EndlessRecyclerViewScrollListener)
    }

    /**
     * The date filter sent with every request; search copies it from the sheet and clear all
     * empties it.
     */
    var mSelectedDate = ""
    fun getList() {
        // Resets the edit flag so resultLauncher reloads only for edits made after this fetch.
        VisitorsPreauthorizedDetailActivity.isVisitorDetailsEdited = false
        // On the first load with shimmer showing, the shimmer serves as the indicator; otherwise
        // the refresh spinner is shown.
        if (numberOfPages > 0 || shimmeringLayout?.visibility == View.GONE)
            binding.refreshLayout.isRefreshing = true

        visitorsListForPropertyRequest.propertyId = dataManager.propertyId

        visitorsListForPropertyRequest.pageNumber = numberOfPages.toString()
        // Captured so the callback can tell whether clearList ran while this request was pending.
        val generation = listGeneration

        if (App.dataManager?.userType == "4") visitorsListForPropertyRequest.clearNotification = true

        // A failure while reading the sheet is only printed; the request still goes out with
        // whatever filters were already set.
        try {
            visitorsListForPropertyRequest.selectedDate = mSelectedDate
            visitorsListForPropertyRequest.unitsId = fragment.unitId
            fragment.binding?.let {
                visitorsListForPropertyRequest.guestEmail = it.etGuestEmail.text.toString()
                // Strips phone formatting, e.g. "(555) 123-4567" becomes "5551234567".
                visitorsListForPropertyRequest.guestPhone = it.etGuestPhone.text.toString().replace("(","").replace(")","").replace(" ","").replace("-","")
                visitorsListForPropertyRequest.guestName = it.etGuestName.text.toString()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


        val call = serverAPI.getVisitorsListForProperty("Bearer ${App.dataManager?.authToken}", visitorsListForPropertyRequest)

        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<VisitorsListForPropertyResponse?> {
            override fun onResponse(response: VisitorsListForPropertyResponse?) {
                // A stale answer from before the last reset is dropped without touching the list
                // or the spinner.
                if (generation != listGeneration) return
                if (response != null) {
                    if (response.code == 200) {
                        isServerDataLoaded = true

                        if (response.results != null && response.results != null) {
                            response.results?.let {
                                // Only the first page clears the list, which may hold cached rows,
                                // and refreshes the database copy.
                                if (numberOfPages == 0) {
                                    visitorList.clear()
                                    dbHelper.saveArrayToDBAsync(it)
                                }
                                visitorList.addAll(it)
                                adapter?.notifyDataSetChanged()
                            }
                        }
                        // Advances even when results are null. For example, after the first page
                        // the value becomes 1 and the next request asks for page "1".
                        numberOfPages += 1
                        val stringBuilder = StringBuilder()
                        // Shows the server's total listCount rather than the number of rows loaded
                        // so far.
                        stringBuilder.append(Utils.getStringLabelWithColon(this@VisitorsPreauthorizedListActivity, R.string.common_total_records)).append(" ").append(response.listCount)
                        binding.tvListCount.text = stringBuilder.toString()
                        binding.tvListCount.visible()
                    }
                } else {
                    handleError()
                }
                onContentLoadEnd()
            }

            override fun onFailure(call: Call<VisitorsListForPropertyResponse?>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                binding.refreshLayout.isRefreshing = false
                handleError()
                displayErrorFromErrorModel(errorModel)
            }
        })
    }

    override fun onContentLoadEnd() {
        super.onContentLoadEnd()
        binding.refreshLayout.isRefreshing = false
        // An empty list hides the count and shows the no-results label.
        if (visitorList.isEmpty()) {
            binding.tvNoResults.visible()
            binding.tvListCount.gone()
        } else {
            binding.tvNoResults.gone()
            binding.tvListCount.visible()
        }
    }

    override fun onContentLoadStart() {
        // When offline, no request is made and loading ends so the cached or empty state is shown.
        if (checkConnection()) {
            snackbar?.dismiss()
            getList()
        } else onContentLoadEnd()
    }

    override fun onRefresh() {
        clearList()
        onContentLoadStart()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun clearList() {
        // The generation is bumped before clearing, so any response already in flight is rejected
        // by its generation check.
        listGeneration++
        scrollListener?.clearPage()
        visitorList.clear()
        adapter?.notifyDataSetChanged()
        // Back to 0, so the next request asks for page "0" and its answer replaces the list.
        numberOfPages = 0
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onDBDataLoaded(realmObject: RealmResults<RealmObject>) {
        if (!isServerDataLoaded) {
            // Yields null unless every database row is a Guest, since the size check fails when
            // filterIsInstance drops any row.
            val list = realmObject.asSequence().filterIsInstance<Guest>().toCollection(ArrayList()).takeIf { it.size == realmObject.size }
            if (list != null) {
                // Cached rows are shown newest first by created.
                visitorList.addAll(list.sortedByDescending { it.created })
                adapter?.notifyDataSetChanged()
                if (list.isNotEmpty()) {
                    val stringBuilder = StringBuilder()
                    stringBuilder.append(Utils.getStringLabelWithColon(this@VisitorsPreauthorizedListActivity, R.string.common_total_records))
                        .append(" ")
                        .append(list.size)
                    binding.tvListCount.text = stringBuilder.toString()
                    binding.tvListCount.visible()
                    binding.tvNoResults.gone()
                    // Calls the base end-of-load directly, skipping this class's override. The
                    // spinner is then turned back on when online because the server fetch is still
                    // pending.
                    super.onContentLoadEnd()
                    if (checkConnection()) binding.refreshLayout.isRefreshing = true
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(analyticsNames.staffVisitorsPreauthorizedList)
    }

    val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK || VisitorsPreauthorizedDetailActivity.isVisitorDetailsEdited) {
            clearList()
            getList()
        } else Timber.d("VisitorsPreauthorizedListActivity - resultLauncher - Not able to pick contact")
    }
}
