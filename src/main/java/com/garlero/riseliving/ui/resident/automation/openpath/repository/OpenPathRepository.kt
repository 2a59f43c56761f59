/*
 * Wraps the OpenPath server call in LiveData: the user's mobile-access token. A failure publishes
 * an otherwise empty response carrying the error message.
 */
package com.garlero.riseliving.ui.resident.automation.openpath.repository

import androidx.lifecycle.MutableLiveData
import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.mobilekey.openpath.AddOpenPathUserResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import retrofit2.Call
import timber.log.Timber

class OpenPathRepository {

    /**
     * A getter, so the API is looked up from App's resident component on each use rather than once
     * when the repository is built.
     */
    private val serverResidentAPI get() = App.appResidentComponent.getServerResidentAPI()

    fun getMobileAccessToken(): MutableLiveData<AddOpenPathUserResponse> {
        val data = MutableLiveData<AddOpenPathUserResponse>()
        ApiHelper.enqueueWithRetry(serverResidentAPI.getOpenPathMobileAccessToken(), object : OnCallbackListener<AddOpenPathUserResponse> {
            override fun onResponse(response: AddOpenPathUserResponse?) {
                // A successful call with no body still publishes an empty response, so observers
                // never receive null from here.
                data.value = response ?: AddOpenPathUserResponse()
            }

            override fun onFailure(call: Call<AddOpenPathUserResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                Timber.d("OpenPathRepository - getMobileAccessToken - failed: ${errorModel?.msg}")
                // On failure only msg is filled in, with the error text, and errorModel may be
                // null, which leaves msg null as well.
                data.value = AddOpenPathUserResponse().apply { msg = errorModel?.msg }
            }
        })
        // Returned before the call completes. The value is set later from the callback, so callers
        // must observe it.
        return data
    }
}
