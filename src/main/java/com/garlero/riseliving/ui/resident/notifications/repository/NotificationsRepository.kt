/*
 * Fetches one page of resident notifications and hands the outcome to callers through a new
 * MutableLiveData. Each call first builds a list of category ids: either the single id the caller
 * asks for, or every category id in the stored user data, plus optional work-order ids. It then
 * adds paging parameters and enqueues the request with retry. The callback attaches localized
 * category labels to each item, or posts a response that carries only errorMessage. The LiveData
 * is returned before the request finishes, so callers must observe that object to see the result.
 */
package com.garlero.riseliving.ui.resident.notifications.repository

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.resident.notifications.models.NotificationsRecentResponse
import com.garlero.riseliving.ui.util.data.DBHelper
import retrofit2.Call
import javax.inject.Inject

open class NotificationsRepository @Inject constructor(
    private val context: Application,
    private val serverResidentAPI: ServerResidentAPI,
    private val dbHelper: DBHelper
) {

    // Maps a service category id to its display label
    private val sectionMap: HashMap<String, String> =
        hashMapOf(
            "5b4dbdb17db7d2467366a86f" to context.getString(R.string.events),
            "5629c4a03949c780667d5c5d" to context.getString(R.string.workorders_normal),
            "59b8b9d1ba0297a60a76564b" to context.getString(R.string.common_messages_title),
            "5629c38a3949c780667d5c59" to context.getString(R.string.visitors),
            "5629c3cc3949c780667d5c5a" to context.getString(R.string.packages),
            "56a9e78bd42aba0fd731b1df" to context.getString(R.string.common_news),
            "5a1bd5b322af8403cf6e9250" to context.getString(R.string.assignments),
            "5be093dfd463f3130bb0f942" to context.getString(R.string.forms),
            "5787386661f925afa18240c4" to context.getString(R.string.common_emergency),
            "5787389761f925afa18240c5" to context.getString(R.string.common_general),
            "5629c4763949c780667d5c5c" to context.getString(R.string.workorder_emergency),
            "578738bc61f925afa18240c6" to context.getString(R.string.common_marketplace),
            "5629c5583949c780667d5c5f" to context.getString(R.string.reservations),
            "58294041dead7337120f5d9b" to context.getString(R.string.workorder_manager),
            "56ab40b8d42aba0fd731b1e4" to context.getString(R.string.polls),
            "5629c4de3949c780667d5c5e" to context.getString(R.string.valet),
            "5ad61a137433aaf7af21e693" to context.getString(R.string.concierge),
            "566fdf5d3949c780667d72d5" to context.getString(R.string.workorder_tasks),
            "59968018535167e485f8b12c" to context.getString(R.string.common_activity_manager),
            "598043eaba0297a60a765647" to context.getString(R.string.common_activity_user)
        )

    /**
     * isWOCategoryRequired has an effect only when serviceCategoryId is null or empty. Page 1 also
     * asks the server to mark notifications as read.
     */
    open fun getNotificationsListAll(
        page: Int,
        serviceCategoryId: String?,
        isWOCategoryRequired: Boolean = false
    ): MutableLiveData<NotificationsRecentResponse> {

        val listLiveData = MutableLiveData<NotificationsRecentResponse>()
        val servicesCategoryIdsList: MutableList<String> = arrayListOf()

        // A null id and an empty string are treated the same, and both fall back to all of the
        // user's categories.
        if (serviceCategoryId != null && serviceCategoryId.isNotEmpty()) {
            servicesCategoryIdsList.add(serviceCategoryId)
        } else {
            // With no stored user data or no category list, nothing is added here. Entries with a
            // null id are dropped by the let in the loop below.
            dbHelper.getUserData()?.serviceCategoryDataList?.let { serviceCategoryDataList ->
                serviceCategoryDataList.filter { !it.id.isNullOrEmpty() }
                serviceCategoryDataList.forEach { categoryItem ->
                    categoryItem.id?.let { servicesCategoryIdsList.add(it) }
                }
            }
            // Ids are appended without deduplication, so they appear twice if the user's
            // categories already contain them.
            if (isWOCategoryRequired) {
                servicesCategoryIdsList.add("5629c4a03949c780667d5c5d") // work orders
                servicesCategoryIdsList.add("5629c4763949c780667d5c5c") // emergency work orders
                servicesCategoryIdsList.add("5a1bd5b322af8403cf6e9245")
            }
        }

        val map = hashMapOf<String, Any?>()
        // The flag is sent only for the first page, so loading later pages does not send it again.
        if (page == 1) {
            map["markNotificationAsRead"] = true
        }
        map["page"] = page
        map["per_page"] = 20
        // Category ids travel as their own argument, separate from the paging map.
        val call = serverResidentAPI.getNotificationsList(map, servicesCategoryIdsList)

        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<NotificationsRecentResponse> {
            override fun onFailure(
                call: Call<NotificationsRecentResponse>?,
                errorModel: ErrorModel?,
                isRetryOption: Boolean
            ) {
                // On failure, results stay null, and the server's message is used when present,
                // otherwise a generic error string.
                listLiveData.value = NotificationsRecentResponse().apply {
                    errorMessage =
                        errorModel?.msg ?: context.resources.getString(R.string.common_unexpected_error)
                }
            }

            override fun onResponse(data: NotificationsRecentResponse?) {
                if (data != null) {
                    // For example, an item whose serviceCategoryId is "5629c38a3949c780667d5c59"
                    // gets the visitors string, while an unmapped id leaves the label null.
                    data.results?.forEach { item ->
                        item.serviceCategoryLabel = item.serviceCategoryId?.let { sectionMap[it] }
                        item.displayCategoryLabel = serviceCategoryId.isNullOrEmpty()
                    }
                    listLiveData.value = data
                } else {
                    // A successful call with a null body is reported like a failure, with the
                    // generic error string.
                    val response = NotificationsRecentResponse()
                    response.errorMessage =
                        context.resources.getString(R.string.common_unexpected_error)
                    listLiveData.value = response
                }
            }
        })
        return listLiveData
    }
}
