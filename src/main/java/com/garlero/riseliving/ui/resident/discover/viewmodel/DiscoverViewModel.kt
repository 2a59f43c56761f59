package com.garlero.riseliving.ui.resident.discover.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.Event
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.common.DiscoverLinkDetailResponse
import com.garlero.riseliving.models.resident.common.DiscoverLinksResponse
import com.garlero.riseliving.models.resident.discover.DiscoverLinkResult
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.resident.discover.model.DiscoverLinkCategoryDetailResponse
import com.garlero.riseliving.ui.util.data.DBHelper
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.ArrayList
import javax.inject.Inject
import retrofit2.Call

/**
 * Discover links, categories and dynamic links. Shared by the screens of one activity: the home
 * section posts its link count to mutableDiscoverLinks, and a category page hands its links to the
 * link list inside it through observeOnDiscoverLinkList.
 */
@HiltViewModel
class DiscoverViewModel @Inject constructor(
    private val context: Application,
    private val serverResidentAPI: ServerResidentAPI,
    private val dbHelper: DBHelper
) : ViewModel() {

    /** How many links the home section shows; 0 hides the section. */
    val mutableDiscoverLinks = MutableLiveData<Int>()

    /** Set to reload the home section from the local database. */
    val mutableDiscoverLinksRefresh = MutableLiveData<Boolean>()

    private val mutableDiscoverLinkList = MutableLiveData<ArrayList<DiscoverLinkResult>?>()

    fun observeOnDiscoverLinkList(): LiveData<ArrayList<DiscoverLinkResult>?> = mutableDiscoverLinkList

    /**
     * One page of Discover rows. The counts say how many uncategorized links and categories the
     * pages before held (0 for the first page); type 1 is the Discover list, 2 the home section.
     * A first page replaces the stored rows. The LiveData gets one value, with errorMessage set
     * on failure.
     */
    fun getDiscoverLinkList(
        page: Int,
        unCategorizedLinksCount: Int?,
        categoriesCount: Int?,
        type: Int,
        perPage: Int
    ): LiveData<DiscoverLinksResponse>? {
        val liveData = MutableLiveData<DiscoverLinksResponse>()
        val call = serverResidentAPI.getDiscoverLinks(page, unCategorizedLinksCount ?: 0, categoriesCount ?: 0, type, perPage)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<DiscoverLinksResponse> {
            override fun onResponse(response: DiscoverLinksResponse?) {
                if (response == null) {
                    liveData.value = DiscoverLinksResponse().apply { errorMessage = unexpectedError() }
                    return
                }
                if (page == 1) {
                    response.discoverLinkList?.let {
                        dbHelper.removeAllObjectsByClass(DiscoverLinkResult())
                        dbHelper.updateArrayToDBAsync(it)
                    }
                }
                liveData.value = response
            }

            override fun onFailure(call: Call<DiscoverLinksResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                liveData.value = DiscoverLinksResponse().apply { errorMessage = errorModel?.msg ?: unexpectedError() }
            }
        })
        return liveData
    }

    /** What a dynamic link opens or sends. */
    fun getDiscoverDynamicLink(id: String?): LiveData<DiscoverLinkDetailResponse>? {
        val liveData = MutableLiveData<DiscoverLinkDetailResponse>()
        ApiHelper.enqueueWithRetry(serverResidentAPI.getDiscoverDynamicLink(id), object : OnCallbackListener<DiscoverLinkDetailResponse> {
            override fun onResponse(response: DiscoverLinkDetailResponse?) {
                liveData.value = response ?: DiscoverLinkDetailResponse().apply { errorMessage = unexpectedError() }
            }

            override fun onFailure(call: Call<DiscoverLinkDetailResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                liveData.value = DiscoverLinkDetailResponse().apply { errorMessage = errorModel?.msg ?: unexpectedError() }
            }
        })
        return liveData
    }

    /**
     * Sends a dynamic link's request to dynamicUrl with its method ("POST" sends dynamicLink,
     * anything else is a GET). The LiveData gets the message to show: the server's answer or
     * its error.
     */
    fun generateDynamicLinkRequest(dynamicUrl: String?, method: String?, dynamicLink: String?): LiveData<String>? {
        val url = dynamicUrl ?: return null
        val liveData = MutableLiveData<String>()
        val call = if (method.equals("POST", ignoreCase = true)) {
            serverResidentAPI.postDynamicLinkRequest(url, hashMapOf("dynamic_link" to dynamicLink))
        } else {
            serverResidentAPI.getDynamicLinkRequest(url)
        }
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<DiscoverLinkDetailResponse> {
            override fun onResponse(response: DiscoverLinkDetailResponse?) {
                liveData.value = response?.msg ?: unexpectedError()
            }

            override fun onFailure(call: Call<DiscoverLinkDetailResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                liveData.value = errorModel?.msg ?: unexpectedError()
            }
        })
        return liveData
    }

    /**
     * A category's page. Its links go to observeOnDiscoverLinkList before the result is posted.
     */
    fun getDiscoverCategoryDetail(categoryId: String, linkType: Int): LiveData<Event<Result<DiscoverLinkCategoryDetailResponse>>>? {
        val liveData = MutableLiveData<Event<Result<DiscoverLinkCategoryDetailResponse>>>()
        liveData.value = Event(Result.Loading)
        val call = serverResidentAPI.getDiscoverCategoryDetail(categoryId, linkType)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<DiscoverLinkCategoryDetailResponse> {
            override fun onResponse(response: DiscoverLinkCategoryDetailResponse?) {
                if (response == null) {
                    liveData.value = Event(Result.Failure(Exception(unexpectedError())))
                    return
                }
                mutableDiscoverLinkList.value = response.category?.links ?: arrayListOf()
                liveData.value = Event(Result.Success(response))
            }

            override fun onFailure(call: Call<DiscoverLinkCategoryDetailResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                liveData.value = Event(Result.Failure(Exception(errorModel?.msg ?: unexpectedError())))
            }
        })
        return liveData
    }

    private fun unexpectedError() = context.getString(R.string.common_unexpected_error)
}
