/*
 * Sends one access-log entry per call to the resident API and only logs whether it was saved.
 */
package com.garlero.riseliving.ui.resident.automation.common.repository

import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.mobilekey.AccessLogRequest
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import retrofit2.Call
import timber.log.Timber

/** Writes the lock helpers' door open attempts to the user's access log (api/access-logs). */
class AccessLogRepositoryImpl {

    fun saveAccessLog(request: AccessLogRequest) {
        // The API is taken from App.appResidentComponent on every call, so the class needs no
        // constructor arguments.
        val call = App.appResidentComponent.getServerResidentAPI().saveAccessLog(request)
        // Callers get nothing back. A success logs the entry's platform type and status, and a
        // failure logs the error message.
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<Any> {
            override fun onResponse(response: Any?) {
                Timber.d("AccessLogRepositoryImpl - saveAccessLog - saved, platformType: ${request.platformType}, status: ${request.status}")
            }

            override fun onFailure(call: Call<Any>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                Timber.d("AccessLogRepositoryImpl - saveAccessLog - failed: ${errorModel?.msg}")
            }
        })
    }
}
