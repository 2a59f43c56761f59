package com.garlero.riseliving.network.apiHelper

import java.net.SocketTimeoutException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * A Retrofit callback split three ways: onSuccess for a 2xx response, onFailure for an error
 * response (with the server's message) or a timeout (isTimeout true, no message), and onException
 * for any other throwable.
 */
abstract class BaseCallback<T> : Callback<T> {

    abstract fun onSuccess(response: Response<T>)

    abstract fun onFailure(code: Int, msg: String?, e: Throwable?, isTimeout: Boolean)

    abstract fun onException(e: Throwable?)

    override fun onResponse(call: Call<T>, response: Response<T>) {
        if (response.isSuccessful) {
            onSuccess(response)
        } else {
            onFailure(response.code(), ApiHelper.getErrorModel(response).msg, null, false)
        }
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        if (t is SocketTimeoutException) {
            onFailure(0, null, t, true)
        } else {
            onException(t)
        }
    }
}
