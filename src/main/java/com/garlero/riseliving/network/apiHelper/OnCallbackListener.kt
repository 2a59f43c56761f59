package com.garlero.riseliving.network.apiHelper

import com.garlero.riseliving.models.common.error.ErrorModel
import retrofit2.Call

/**
 * Result of a call enqueued with ApiHelper.enqueueWithRetry, delivered on the main thread.
 * onResponse gets the body of a 2xx response (null when it has none). onFailure gets the parsed
 * error; isRetryOption is true when no response arrived (connection or timeout), so trying again
 * may help.
 */
interface OnCallbackListener<T> {
    fun onResponse(response: T?)

    fun onFailure(call: Call<T>?, errorModel: ErrorModel?, isRetryOption: Boolean)
}
