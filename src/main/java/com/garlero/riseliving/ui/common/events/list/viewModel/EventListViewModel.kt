/*
 * Turns the event list and featured list requests into LiveData for fragments. Each call enqueues
 * one request through ApiHelper.enqueueWithRetry and returns a fresh LiveData that gets exactly
 * one value. Success and failure arrive as the same EventListResponse; a failure carries its text
 * in errorMessage, so callers test only that field and data.
 */
package com.garlero.riseliving.ui.common.events.list.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.common.events.list.model.EventListResponse
import dagger.hilt.android.lifecycle.HiltViewModel
import retrofit2.Call
import javax.inject.Inject

/** Loads the property's events page by page, optionally matching a search text and a date range (yyyy-MM-dd). */
@HiltViewModel
class EventListViewModel @Inject constructor(
    private val serverResidentAPI: ServerResidentAPI
) : ViewModel() {

    /**
     * Empty search and date strings go to the API as null, not as empty text. Page size 10 is the
     * number EventListFragment compares against to find the last page.
     */
    fun getEventList(search: String?, page: Int, startDate: String? = null, endDate: String? = null): LiveData<EventListResponse> {
        val result = MutableLiveData<EventListResponse>()
        ApiHelper.enqueueWithRetry(serverResidentAPI.getEventList(search?.ifEmpty { null }, startDate?.ifEmpty { null }, endDate?.ifEmpty { null }, page, 10), object : OnCallbackListener<EventListResponse> {
            override fun onResponse(response: EventListResponse?) {
                // A missing body becomes an error response, so observers never receive null.
                result.value = response ?: EventListResponse().apply { errorMessage = "Error" }
            }

            override fun onFailure(call: Call<EventListResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                // Uses the server's message when the error model has one, else "Error".
                result.value = EventListResponse().apply { errorMessage = errorModel?.msg ?: "Error" }
            }
        })
        return result
    }

    /** The property's featured events (the first 10), for the home screen's upcoming events. */
    fun getFeaturedEventList(): LiveData<EventListResponse> {
        val result = MutableLiveData<EventListResponse>()
        // Always page 1 with 10 events; there is no paging for the featured row.
        ApiHelper.enqueueWithRetry(serverResidentAPI.getFeaturedEventList(true, 1, 10), object : OnCallbackListener<EventListResponse> {
            override fun onResponse(response: EventListResponse?) {
                result.value = response ?: EventListResponse().apply { errorMessage = "Error" }
            }

            override fun onFailure(call: Call<EventListResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                result.value = EventListResponse().apply { errorMessage = errorModel?.msg ?: "Error" }
            }
        })
        return result
    }
}
