/*
 * Handles the logout request's reply by logging only. A failure logs the error message, and a
 * response logs a fixed line. The response content and the retry flag are not used.
 */
package com.garlero.riseliving.utils

import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.staff.LogOutResponse
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import retrofit2.Call
import timber.log.Timber

class LogOutCallback : OnCallbackListener<LogOutResponse> {
    override fun onFailure(call: Call<LogOutResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
        Timber.d("LogOut onFailure: msg: ${errorModel?.msg}")
    }

    override fun onResponse(response: LogOutResponse?) {
        Timber.d("LogOut onResponse")
    }

}
