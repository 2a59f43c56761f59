package com.garlero.riseliving.ui.util

import android.content.Context
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.exception.ApiException
import retrofit2.Call

/**
 * Runs [call] on the calling thread (repositories call it on Dispatchers.IO) and returns the body
 * of a successful answer. A refused answer throws ApiException carrying the server's error (its
 * message is the server's "msg"); a call that got no answer throws ApiException with the network
 * error.
 */
fun processNetworkCall(context: Context, call: Call<*>): Any? {
    val response = try {
        call.execute()
    } catch (t: Throwable) {
        throw ApiException(ApiHelper.getErrorModel(t))
    }
    if (response.isSuccessful) return response.body()
    throw ApiException(ApiHelper.getErrorModel(response))
}
