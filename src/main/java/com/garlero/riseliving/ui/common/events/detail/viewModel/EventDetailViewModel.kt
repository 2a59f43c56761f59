/*
 * Wraps four server calls for the event screens. The three reads each create a new MutableLiveData
 * per call, so each caller observes only its own answer. updateRsvp instead posts to one of two
 * long-lived fields, so its answers reach whoever observes them. On both success and failure a
 * value is set: a null body or a failure becomes a response whose errorMessage is set, so
 * observers test errorMessage rather than wait.
 */
package com.garlero.riseliving.ui.common.events.detail.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.common.events.detail.model.EventActionUpdateResponse
import com.garlero.riseliving.ui.common.events.detail.model.EventAttendingUserResponse
import com.garlero.riseliving.ui.common.events.detail.model.EventDetailResponse
import com.garlero.riseliving.ui.common.events.detail.model.EventOccurrenceListResponse
import com.garlero.riseliving.ui.common.events.detail.model.EventRsvpRequest
import dagger.hilt.android.lifecycle.HiltViewModel
import retrofit2.Call
import javax.inject.Inject

/** Loads an event and its occurrences, and sends the user's RSVP changes. */
@HiltViewModel
class EventDetailViewModel @Inject constructor(
    private val serverResidentAPI: ServerResidentAPI
) : ViewModel() {

    /** Answers of single-occurrence RSVP changes. */
    val eventOccurrenceActionLiveData = MutableLiveData<EventActionUpdateResponse>()

    /** Answers of RSVP changes of a whole event (or all its occurrences). */
    val eventActionLiveData = MutableLiveData<EventActionUpdateResponse>()

    /**
     * Each call returns its own LiveData; a null body becomes a response with errorMessage
     * "Error".
     */
    fun getEventDetail(id: String): LiveData<EventDetailResponse> {
        val result = MutableLiveData<EventDetailResponse>()
        ApiHelper.enqueueWithRetry(serverResidentAPI.getEventDetail(id), object : OnCallbackListener<EventDetailResponse> {
            override fun onResponse(response: EventDetailResponse?) {
                result.value = response ?: EventDetailResponse().apply { errorMessage = "Error" }
            }

            override fun onFailure(call: Call<EventDetailResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                // The server's error text is used when there is one, otherwise "Error".
                result.value = EventDetailResponse().apply { errorMessage = errorModel?.msg ?: "Error" }
            }
        })
        return result
    }

    fun getEventOccurrence(eventId: String, page: Int): LiveData<EventOccurrenceListResponse> {
        val result = MutableLiveData<EventOccurrenceListResponse>()
        // Ten a page, which matches the fragment's test that a page with fewer than 10 occurrences
        // is the last.
        ApiHelper.enqueueWithRetry(serverResidentAPI.getEventOccurrences(eventId, page, 10), object : OnCallbackListener<EventOccurrenceListResponse> {
            override fun onResponse(response: EventOccurrenceListResponse?) {
                result.value = response ?: EventOccurrenceListResponse().apply { errorMessage = "Error" }
            }

            override fun onFailure(call: Call<EventOccurrenceListResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                result.value = EventOccurrenceListResponse().apply { errorMessage = errorModel?.msg ?: "Error" }
            }
        })
        return result
    }

    /** One page (20 a page) of the RSVPs of an event, or of one of its occurrences when [eventOccurrenceId] is given. */
    fun getEventAttendingUserList(eventId: String, eventOccurrenceId: String?, page: Int): LiveData<EventAttendingUserResponse> {
        val result = MutableLiveData<EventAttendingUserResponse>()
        // Twenty a page; a null eventOccurrenceId asks for the RSVPs of the whole event.
        ApiHelper.enqueueWithRetry(serverResidentAPI.getEventAttendingUsers(eventId, eventOccurrenceId, page, 20), object : OnCallbackListener<EventAttendingUserResponse> {
            override fun onResponse(response: EventAttendingUserResponse?) {
                result.value = response ?: EventAttendingUserResponse().apply { errorMessage = "Error" }
            }

            override fun onFailure(call: Call<EventAttendingUserResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                result.value = EventAttendingUserResponse().apply { errorMessage = errorModel?.msg ?: "Error" }
            }
        })
        return result
    }

    /** Sends an RSVP change; the answer goes to the occurrence live data when it names one occurrence. */
    fun updateRsvp(request: EventRsvpRequest) {
        // The target is chosen before the call. For example, id "o1" with allOccurrences false
        // goes to eventOccurrenceActionLiveData, while a null id, or "o1" with allOccurrences
        // true, goes to eventActionLiveData.
        val target = if (request.eventOccurrenceId != null && !request.allOccurrences) eventOccurrenceActionLiveData else eventActionLiveData
        ApiHelper.enqueueWithRetry(serverResidentAPI.updateEventRsvp(request), object : OnCallbackListener<EventActionUpdateResponse> {
            override fun onResponse(response: EventActionUpdateResponse?) {
                // A null body still posts a response without an errorMessage, with its status
                // taken from the request.
                target.value = (response ?: EventActionUpdateResponse()).apply {
                    // The request's occurrence id is copied in, so the observer knows which
                    // occurrence the answer is for.
                    eventOccurrenceId = request.eventOccurrenceId
                    // The server's is_attending wins; the requested value is used only when the
                    // data or that field is missing. For example, asking for true and getting
                    // false back sets false.
                    eventAttendanceStatus = eventOccurrenceData?.isAttending ?: request.isAttending
                }
            }

            override fun onFailure(call: Call<EventActionUpdateResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                // A failure leaves eventAttendanceStatus null, which marks a failed change, and
                // keeps the occurrence id so the observer can find the occurrence.
                target.value = EventActionUpdateResponse().apply {
                    eventOccurrenceId = request.eventOccurrenceId
                    errorMessage = errorModel?.msg ?: "Error"
                }
            }
        })
    }
}
