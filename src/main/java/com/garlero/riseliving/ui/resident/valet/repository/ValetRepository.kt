/*
 * Wraps five resident valet calls. Each method creates a LiveData, starts the call through
 * ApiHelper.enqueueWithRetry and returns the LiveData at once, before any answer arrives, so
 * callers must observe it to get the result. Failures and null bodies become an empty response
 * whose errorMessage comes from errorText. errorText prefers the server's msg and otherwise falls
 * back to a generic string. addValetRequest alone turns a 400 failure into code and message
 * instead of errorMessage. Values are set with setValue, which LiveData requires to happen on the
 * main thread.
 */
package com.garlero.riseliving.ui.resident.valet.repository

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.valet.AddValetRequest
import com.garlero.riseliving.models.resident.valet.AddValetResponse
import com.garlero.riseliving.models.resident.valet.ResidentCancelValetResponse
import com.garlero.riseliving.models.resident.valet.ResidentValetDetailsRequest
import com.garlero.riseliving.models.resident.valet.ResidentValetDetailsResponse
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.resident.valet.model.ValetAssignmentsCategoryResponse
import com.garlero.riseliving.ui.resident.valet.model.ValetListResponse
import retrofit2.Call
import javax.inject.Inject

/**
 * The resident's valet calls. Each call returns a new LiveData that gets exactly one value: the
 * response, or one carrying only errorMessage when the call failed.
 */
open class ValetRepository @Inject constructor(
    private val context: Application,
    private val serverResidentAPI: ServerResidentAPI
) {

    fun getValetRequestList(): MutableLiveData<ValetListResponse> {
        // A new LiveData is created per call, so observers of an earlier call never see the
        // results of later ones.
        val liveData = MutableLiveData<ValetListResponse>()
        ApiHelper.enqueueWithRetry(serverResidentAPI.getValetRequestList(), object : OnCallbackListener<ValetListResponse> {
            override fun onResponse(response: ValetListResponse?) {
                // A null body counts as an error and gets the generic text, because
                // errorText(null) has no msg to use.
                liveData.value = response ?: ValetListResponse().apply { errorMessage = errorText(null) }
            }

            override fun onFailure(call: Call<ValetListResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                // Any failure, whatever its code, is reduced to errorMessage alone; code and
                // message stay null.
                liveData.value = ValetListResponse().apply { errorMessage = errorText(errorModel) }
            }
        })
        // Returned before the request completes, so its value is still unset here.
        return liveData
    }

    /**
     * Loads the assignments a valet request can name. The result and error handling are the same
     * as in getValetRequestList.
     */
    fun getValetAssignmentCategories(): MutableLiveData<ValetAssignmentsCategoryResponse> {
        val liveData = MutableLiveData<ValetAssignmentsCategoryResponse>()
        ApiHelper.enqueueWithRetry(serverResidentAPI.getValetAssignments(), object : OnCallbackListener<ValetAssignmentsCategoryResponse> {
            override fun onResponse(response: ValetAssignmentsCategoryResponse?) {
                // As with the list call, a null body becomes an error carrying the generic text.
                liveData.value = response ?: ValetAssignmentsCategoryResponse().apply { errorMessage = errorText(null) }
            }

            override fun onFailure(call: Call<ValetAssignmentsCategoryResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                liveData.value = ValetAssignmentsCategoryResponse().apply { errorMessage = errorText(errorModel) }
            }
        })
        return liveData
    }

    /** A 400 answer (a request already in progress) comes back as a response with its code and message. */
    fun addValetRequest(request: AddValetRequest): MutableLiveData<AddValetResponse> {
        val liveData = MutableLiveData<AddValetResponse>()
        ApiHelper.enqueueWithRetry(serverResidentAPI.addValetRequest(request), object : OnCallbackListener<AddValetResponse> {
            override fun onResponse(response: AddValetResponse?) {
                liveData.value = response ?: AddValetResponse().apply { errorMessage = errorText(null) }
            }

            override fun onFailure(call: Call<AddValetResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                liveData.value = AddValetResponse().apply {
                    // A failure with responseCode 400 gives code 400 and message set to
                    // errorModel.msg (possibly null), and errorMessage stays null, so the caller
                    // handles it as an answer. Any other failure, including a null errorModel,
                    // fills errorMessage through errorText instead.
                    if (errorModel?.responseCode == 400) {
                        code = 400
                        message = errorModel.msg
                    } else {
                        errorMessage = errorText(errorModel)
                    }
                }
            }
        })
        return liveData
    }

    /**
     * valetId may be null and is passed to the API unchanged.
     */
    fun cancelValetRequest(valetId: String?): MutableLiveData<ResidentCancelValetResponse> {
        val liveData = MutableLiveData<ResidentCancelValetResponse>()
        ApiHelper.enqueueWithRetry(serverResidentAPI.cancelValetRequest(valetId), object : OnCallbackListener<ResidentCancelValetResponse> {
            override fun onResponse(response: ResidentCancelValetResponse?) {
                // A null body becomes an error with the generic text, as in the other calls.
                liveData.value = response ?: ResidentCancelValetResponse().apply { errorMessage = errorText(null) }
            }

            override fun onFailure(call: Call<ResidentCancelValetResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                liveData.value = ResidentCancelValetResponse().apply { errorMessage = errorText(errorModel) }
            }
        })
        return liveData
    }

    fun getValetDetail(request: ResidentValetDetailsRequest): MutableLiveData<ResidentValetDetailsResponse> {
        val liveData = MutableLiveData<ResidentValetDetailsResponse>()
        // The request object is passed to the API unchanged; the result and error handling match
        // the other calls.
        ApiHelper.enqueueWithRetry(serverResidentAPI.getValetDetail(request), object : OnCallbackListener<ResidentValetDetailsResponse> {
            override fun onResponse(response: ResidentValetDetailsResponse?) {
                liveData.value = response ?: ResidentValetDetailsResponse().apply { errorMessage = errorText(null) }
            }

            override fun onFailure(call: Call<ResidentValetDetailsResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                liveData.value = ResidentValetDetailsResponse().apply { errorMessage = errorText(errorModel) }
            }
        })
        return liveData
    }

    /**
     * Example: a null errorModel, a null msg or msg "" all give the text of
     * common_something_went_wrong. Any non-empty msg is used as it stands.
     */
    private fun errorText(errorModel: ErrorModel?): String =
        errorModel?.msg?.takeIf { it.isNotEmpty() } ?: context.getString(R.string.common_something_went_wrong)
}
