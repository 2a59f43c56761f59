/*
 * Presents the resident's visitor history as a paged list. viewIsReady hands the shared
 * visitorsItems list to the view's adapter and starts onRefresh, which resets paging and calls
 * getList when the device is connected. getList shows cached database rows through onDBDataLoaded
 * while the first request to the resident API runs. It then replaces those rows with the server's
 * first page and appends each later page that onLoadMore requests. The field alreadyLoaded decides
 * whether cached rows may still be shown, and numberOfPages picks the page to request and whether
 * a response replaces or extends the list.
 */
package com.garlero.riseliving.ui.resident.visitors.visitorsPager.history

import android.content.Intent
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.interfaces.OnDBDataLoadedListener
import com.garlero.riseliving.models.common.NotificationsResidentItem
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.common.NotificationsRequest
import com.garlero.riseliving.models.resident.common.NotificationsResponse
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.mvp.PresenterBaseNew
import com.garlero.riseliving.ui.resident.visitors.visitorsDetails.VisitorsDetailsActivity
import com.garlero.riseliving.ui.resident.visitors.visitorsPager.VisitorsPagerContract
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.TimeUtil
import io.realm.RealmObject
import io.realm.RealmResults
import retrofit2.Call
import javax.inject.Inject

class VisitorsHistoryPresenterImpl(private val dbHelper: DBHelper) : PresenterBaseNew<VisitorsPagerContract.HistoryView>(), VisitorsPagerContract.HistoryPresenter, OnDBDataLoadedListener {

    @Inject
    lateinit var notificationsRequest: NotificationsRequest

    /**
     * The adapter holds this same list, so changes reach the screen only through
     * view?.updateAdapter or view?.clearPage.
     */
    private val visitorsItems = ArrayList<NotificationsResidentItem>()
    /**
     * Becomes true once a page with results has been applied. After that, cached database rows are
     * ignored and the shimmer is not shown again.
     */
    private var alreadyLoaded = false
    /**
     * Counts the pages applied since the last refresh. It is also the page number sent next, and 0
     * means the next response replaces the list and is saved to the database.
     */
    private var numberOfPages = 0

    @Inject
    lateinit var serverAPIResident: ServerResidentAPI

    override fun viewIsReady() {
        // Both lateinit fields are filled here before onRefresh runs, so no request can reach them
        // uninitialized from this path.
        serverAPIResident = App.appResidentComponent.serverResidentAPI
        notificationsRequest = App.appResidentComponent.notificationsRequest
        view?.initAdapter(visitorsItems)
        onRefresh()
    }

    private fun getList(pageNumber: Int) {
        view?.setRefreshLayout(true)
        view?.applicationContext?.let {
            val context = LocaleHelper.onAttach(it)
            context?.let {
                // The shimmer is shown only until the first successful load, so later pages and
                // refreshes don't show it again.
                if (!alreadyLoaded) {
                    view?.activity?.runOnUiThread {
                        view?.showShimmer()
                    }
                }
                notificationsRequest.servicesCategoryId = "5629c38a3949c780667d5c59"
                // Page numbers start at 0 and are sent as strings. onRefresh passes 0 and
                // onLoadMore passes numberOfPages.
                notificationsRequest.pageNumber = pageNumber.toString()
                val notificationItemFromDB = NotificationsResidentItem()
                // Cached rows are requested alongside the network call, and onDBDataLoaded uses
                // them only while alreadyLoaded is still false.
                dbHelper.getObjectListByClassAndFieldAsync("catSlug", "bgfd", notificationItemFromDB, this)
                val call = serverAPIResident.getServices(
                    "Bearer " + App.dataManager?.getAuthToken(),
                    notificationsRequest
                )
                ApiHelper.enqueueWithRetry(
                    call,
                    object : OnCallbackListener<NotificationsResponse?> {
                        override fun onFailure(
                            call: Call<NotificationsResponse?>?,
                            errorModel: ErrorModel?,
                            isRetryOption: Boolean
                        ) {
                            // Both outcomes end the loading indicators first, so the refresh
                            // spinner and footer clear on errors too.
                            onContentLoadEnd()
                            view?.handleError()
                        }

                        override fun onResponse(notificationsResponse: NotificationsResponse?) {
                            onContentLoadEnd()
                            if (notificationsResponse != null) {
                                // A missing or non-200 code counts as an error, but the no-results
                                // check below still runs on whatever the list already holds.
                                if (notificationsResponse.code == null || notificationsResponse.code != 200) {
                                    view?.handleError()
                                } else {
                                    // On the first page, this drops any cached rows that
                                    // onDBDataLoaded appended, so the server's rows replace them
                                    // instead of duplicating them.
                                    if (numberOfPages == 0) {
                                        visitorsItems.clear()
                                    }
                                    val visitorsResults = notificationsResponse.results
                                    if (visitorsResults != null) {
                                        for (serviceModel in visitorsResults) {
                                            // Both a key and at least one dynamic key are
                                            // required. The first dynamic key is formatted into
                                            // the matching string resource, and the key is
                                            // compared in lowercase, so
                                            // VISITORS_CHECKED_IN_FULL_NAME_MESSAGE with keys
                                            // [name] also matches. Other keys keep the server's
                                            // message.
                                            if (!serviceModel.messageKey.isNullOrEmpty() && !serviceModel.messageDynamicKeys.isNullOrEmpty()) {
                                                when(serviceModel.messageKey?.lowercase()) {
                                                    "visitors_allow_entry_full_name_message" -> {
                                                        serviceModel.messageDynamicKeys?.get(0)?.let {
                                                            serviceModel.message = context?.resources?.getString(R.string.visitors_allow_entry_full_name_message, it)
                                                        }
                                                    }
                                                    "visitors_checked_in_full_name_message" -> {
                                                        serviceModel.messageDynamicKeys?.get(0)?.let {
                                                            serviceModel.message = context?.resources?.getString(R.string.visitors_checked_in_full_name_message, it)
                                                        }
                                                    }
                                                }
                                            }

                                            notificationsResponse.countData?.let {
                                                for (countData in it) {
                                                    // Only the first countData entry with a matching id
                                                    // sets the unread count, and items with no match are
                                                    // left unchanged.
                                                    if (countData.id == serviceModel.id) {
                                                        serviceModel.setCountUnreadNotifications(countData.count)
                                                        break
                                                    }
                                                }
                                            }
                                            serviceModel.created?.let {
                                                // Converts the server timestamp to milliseconds, and
                                                // skips this when created is null.
                                                serviceModel.createdMs = TimeUtil.getTimeMsFromServerTime(it)
                                            }
                                            visitorsItems.add(serviceModel)
                                        }
                                        // insertOrUpdate in separate thread
                                        if (numberOfPages == 0) {
                                            // Only the first page is written to the database, so
                                            // the cache holds just the newest page of visitors.
                                            dbHelper.saveArrayToDBAsync(visitorsResults)
                                        }
                                        // The count rises only when results were present, so a
                                        // successful response with null results leaves paging
                                        // where it was.
                                        numberOfPages++
                                        view?.updateAdapter()
                                        alreadyLoaded = true
                                    }
                                }
                                if (visitorsItems.isEmpty()) {
                                    view?.showNoResults()
                                } else {
                                    view?.hideNoResults()
                                }
                            }
                        }
                    })
            }
        }
    }

    private fun onContentLoadEnd() {
        // hideFooter is posted to the UI thread, while the other two view calls run directly on
        // the current thread.
        view?.activity?.runOnUiThread { view?.hideFooter() }
        view?.onContentLoadEnd()
        view?.setRefreshLayout(false)
    }

    override fun onVisitorClick(adapterPosition: Int) {
        // Positions outside the list are ignored, for example a stale click after a refresh has
        // emptied it.
        if (adapterPosition >= 0 && adapterPosition < visitorsItems.size) {
            val activity = view?.activity
            if (activity != null) {
                val intent = Intent(activity, VisitorsDetailsActivity::class.java)
                // The details screen receives the clicked item's id under the "service_id" extra.
                intent.putExtra("service_id", visitorsItems[adapterPosition].id)
                view?.startActivity(intent)
            }
        }
    }

    override fun onDBDataLoaded(notificationsRealmResultsObjects: RealmResults<RealmObject>) {
        if (!alreadyLoaded) {
            val notificationItemsFromDB: ArrayList<NotificationsResidentItem>? = ArrayList()
            for (realmObject in notificationsRealmResultsObjects) {
                if (realmObject is NotificationsResidentItem) {
                    notificationItemsFromDB?.add(realmObject)
                }
            }
            // Cached rows are added only if every result is a NotificationsResidentItem. If the
            // result mixes in other types, none are added.
            if (notificationItemsFromDB?.size == notificationsRealmResultsObjects.size) {
                notificationItemsFromDB?.let { visitorsItems.addAll(it) }
            }
            // The shimmer is hidden and the adapter refreshed even when no rows were added.
            view?.hideShimmer()
            view?.updateAdapter()
        }
    }

    override fun onLoadMore(page: Int) {
        // The page argument only gates the request, which always uses numberOfPages. For example,
        // after one page numberOfPages is 1, so onLoadMore(1) asks for page 1 and onLoadMore(2) is
        // ignored.
        if (page <= numberOfPages) {
            getList(numberOfPages)
        }
    }

    override fun onRefresh() {
        view?.activity?.let { thisActivity ->
            if (BaseUtil.checkConnection(thisActivity)) {
                view?.hideSnack()
                // Resetting both the list and the counter makes the next response count as page 0,
                // which replaces the list and refreshes the cache.
                visitorsItems.clear()
                numberOfPages = 0
                view?.clearPage()
                getList(numberOfPages)
            } else {
                // The snackbar's retry action calls onRefresh again, which checks the connection
                // once more.
                view?.showConnectionErrorSnackbar {
                    onRefresh()
                }
                // No request is made on this path, so the loading indicators are ended here.
                onContentLoadEnd()
                // Offline, the cached rows are loaded here; online, getList loads them.
                val notificationItemFromDB = NotificationsResidentItem()
                dbHelper.getObjectListByClassAndFieldAsync("catSlug", "bgfd", notificationItemFromDB, this)
            }
        }
    }
}
