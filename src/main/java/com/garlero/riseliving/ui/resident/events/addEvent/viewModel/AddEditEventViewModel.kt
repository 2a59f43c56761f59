/*
 * Sends an event to the server and reports the outcome as one EventDetailResponse in a LiveData
 * made for that call. An event with a non-empty id goes to updateEvent, any other to createEvent,
 * and every answer, failures included, carries isEventEdit so the screen can tell the two apart.
 */
package com.garlero.riseliving.ui.resident.events.addEvent.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.common.events.detail.model.EventDetailResponse
import com.garlero.riseliving.ui.common.events.list.model.EventItem
import dagger.hilt.android.lifecycle.HiltViewModel
import retrofit2.Call
import javax.inject.Inject

/** Creates an event, or saves the edit of one (an event with an id); the answer says which it was. */
@HiltViewModel
class AddEditEventViewModel @Inject constructor(
    private val serverResidentAPI: ServerResidentAPI
) : ViewModel() {

    fun saveEvent(event: EventItem): LiveData<EventDetailResponse> {
        val result = MutableLiveData<EventDetailResponse>()
        val isEdit = event.id.isNotEmpty()
        val call = if (isEdit) serverResidentAPI.updateEvent(event.id, event) else serverResidentAPI.createEvent(event)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<EventDetailResponse> {
            override fun onResponse(response: EventDetailResponse?) {
                // A null body still yields a response with no error message and no event data,
                // which the screen treats as success.
                result.value = (response ?: EventDetailResponse()).apply { isEventEdit = isEdit }
            }

            override fun onFailure(call: Call<EventDetailResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                result.value = EventDetailResponse().apply {
                    isEventEdit = isEdit
                    // Failures always set an error message, falling back to "Error" when the error
                    // model or its msg is null, so the screen shows an error.
                    errorMessage = errorModel?.msg ?: "Error"
                }
            }
        })
        return result
    }
}
