package com.garlero.riseliving.ui.base.baseLists.staff

import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.NotificationsStaffItem
import com.garlero.riseliving.models.staff.activity.ActivityItem
import com.garlero.riseliving.ui.base.mvp.PresenterBaseNew
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import com.google.gson.Gson
import com.google.gson.JsonObject
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import io.realm.RealmObject
import timber.log.Timber

/**
 * Loads the pages of a staff list (activities, valet requests, visitors) for one services
 * category of the user's property. The lists add each page they are given, so the stored copy of
 * the list is shown only when the server's first page of the screen's first load cannot be had.
 */
class BaseStaffListsPresenter(
    private val serviceCategoryId: String,
    private val dbHelper: DBHelper,
    private val mRealm: Realm,
    private val dataManager: DataManager
) : PresenterBaseNew<BaseStaffListContract.View>(), BaseStaffListContract.Presenter {

    private val gson = Gson()

    /** The requests on their way; a reload drops their answers, which would land in the emptied list. */
    private val pending = CompositeDisposable()

    override fun viewIsReady() {
        Timber.d("BaseStaffListsPresenter - viewIsReady - category: $serviceCategoryId")
    }

    /**
     * Requests one page (see firstPageOf) in the background; its disposable joins the screen's. With
     * loading false (the screen's first load) the stored list is shown when the first page fails.
     */
    fun getList(
        loading: Boolean,
        serviceCategoryId: String,
        page: Int,
        searchData: SearchData,
        compositeDisposable: CompositeDisposable
    ) {
        val itemClass = itemClassOf(serviceCategoryId)
        val firstPage = page <= firstPageOf(serviceCategoryId)
        if (firstPage) pending.clear()
        val filters = filtersOf(serviceCategoryId, page, searchData)
        val disposable = Single.fromCallable { App.appComponent.getServerAPI().getStaffServicesList(filters).execute() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                val body = response.body()?.get(DATA)?.takeIf { it.isJsonObject }?.asJsonObject
                if (response.isSuccessful && body != null) {
                    val items = itemsOf(body, itemClass)
                    if (firstPage && searchData.isEmpty()) dbHelper.saveArrayToDBAsync(items)
                    view?.showList(items, body.get(COUNT)?.takeIf { it.isJsonPrimitive }?.asInt)
                } else {
                    if (!loading && firstPage) showStoredList(serviceCategoryId, itemClass)
                    view?.showMessage(response.message())
                    view?.onContentLoadEnd()
                }
            }, { error ->
                Timber.e("BaseStaffListsPresenter - getList - errMessage: ${error.message}")
                if (!loading && firstPage) showStoredList(serviceCategoryId, itemClass)
                view?.onContentLoadEnd()
            })
        pending.add(disposable)
        compositeDisposable.add(disposable)
    }

    private fun showStoredList(serviceCategoryId: String, itemClass: Class<out RealmObject>) {
        val stored = dbHelper.getObjectListByClassAndField(
            SERVICES_CATEGORY_FIELD, serviceCategoryId, itemClass.getDeclaredConstructor().newInstance()
        )
        if (!stored.isNullOrEmpty()) {
            view?.showList(mRealm.copyFromRealm(stored), null)
        }
    }

    private fun itemsOf(body: JsonObject, itemClass: Class<out RealmObject>): ArrayList<RealmObject> {
        val items = ArrayList<RealmObject>()
        body.getAsJsonArray(RESULTS)?.forEach { items.add(gson.fromJson(it, itemClass)) }
        return items
    }

    /** The activity log counts its pages from 1, the other staff lists from 0; the backend counts from 1. */
    private fun firstPageOf(serviceCategoryId: String) = if (serviceCategoryId in ACTIVITY_CATEGORY_IDS) 1 else 0

    private fun itemClassOf(serviceCategoryId: String): Class<out RealmObject> =
        if (serviceCategoryId in ACTIVITY_CATEGORY_IDS) ActivityItem::class.java else NotificationsStaffItem::class.java

    /**
     * The query in the backend's filters[...] style; criteria left empty are not sent.
     */
    private fun filtersOf(serviceCategoryId: String, page: Int, searchData: SearchData): Map<String, String> {
        val filters = linkedMapOf(
            "filters[property_id]" to dataManager.propertyId.orEmpty(),
            "filters[services_category_id]" to serviceCategoryId,
            "page" to (page + 1 - firstPageOf(serviceCategoryId)).toString(),
            "per_page" to PAGE_SIZE.toString()
        )
        searchData.startDate?.takeIf { it.isNotEmpty() }?.let { filters["filters[start_date]"] = it }
        searchData.endDate?.takeIf { it.isNotEmpty() }?.let { filters["filters[end_date]"] = it }
        searchData.unitId?.takeIf { it.isNotEmpty() }?.let { filters["filters[unit_id]"] = it }
        searchData.serviceId?.takeIf { it.isNotEmpty() }?.let { filters["filters[service_id]"] = it }
        searchData.title?.takeIf { it.isNotEmpty() }?.let { filters["filters[title]"] = it }
        if (searchData.activityType > 0) filters["filters[type]"] = searchData.activityType.toString()
        if (searchData.packageStatus >= 0) filters["filters[status]"] = searchData.packageStatus.toString()
        searchData.isCancelValet?.let { filters["filters[is_cancel]"] = it.toString() }
        searchData.createdBy.mapNotNull { it.getId() }.forEachIndexed { index, id ->
            filters["filters[created_by][$index]"] = id
        }
        return filters
    }

    private fun SearchData.isEmpty() = startDate.isNullOrEmpty() && endDate.isNullOrEmpty() &&
        unitId.isNullOrEmpty() && serviceId.isNullOrEmpty() && title.isNullOrEmpty() && activityType <= 0 &&
        packageStatus < 0 && isCancelValet == null && createdBy.isEmpty()

    private companion object {
        const val PAGE_SIZE = 10
        const val RESULTS = "results"
        const val DATA = "data"
        const val COUNT = "count"
        const val SERVICES_CATEGORY_FIELD = "servicesCategoryId"

        // The staff activity log categories; their rows are ActivityItem, the others
        // NotificationsStaffItem.
        val ACTIVITY_CATEGORY_IDS = setOf("59968018535167e485f8b12c", "598043eaba0297a60a765647")
    }
}
