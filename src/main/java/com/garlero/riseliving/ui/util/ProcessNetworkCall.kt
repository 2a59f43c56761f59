package com.garlero.riseliving.ui.util

import android.content.Context
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.exception.ApiException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Call

/**
 * Runs [call] on the IO dispatcher and returns the body of a successful answer. A refused answer,
 * or one without a body, throws ApiException carrying the server's error (its message is the
 * server's "msg"); a call that got no answer throws ApiException with the network error.
 */
suspend fun <T> processNetworkCall(context: Context, call: Call<T>): T = withContext(Dispatchers.IO) {
    val response = try {
        call.execute()
    } catch (t: Throwable) {
        throw ApiException(ApiHelper.getErrorModel(t))
    }
    val body = response.body()
    if (response.isSuccessful && body != null) return@withContext body
    throw ApiException(ApiHelper.getErrorModel(response))
}
