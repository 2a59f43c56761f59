package com.garlero.riseliving.network.apiHelper

import com.garlero.riseliving.BuildConfig
import com.garlero.riseliving.R
import com.garlero.riseliving.ResourceProvider
import com.garlero.riseliving.interfaces.OnAssetsReloadListener
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.network.TokenHelper
import com.garlero.riseliving.network.TokenUpdateHelper
import com.google.gson.Gson
import java.io.IOException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

/**
 * Enqueues Retrofit calls with token refresh: a call is held back while the auth token is older
 * than the refresh timeout, and a call answered with 401 is sent once more after a successful
 * refresh.
 */
object ApiHelper {

    private val gson = Gson()

    /**
     * The listener may declare a nullable body type for a call that declares it non-null.
     */
    fun <T> enqueueWithRetry(call: Call<out T>, onCallbackListener: OnCallbackListener<T>) {
        @Suppress("UNCHECKED_CAST")
        enqueue(call as Call<T>, object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                if (response.isSuccessful) {
                    onCallbackListener.onResponse(response.body())
                } else {
                    onCallbackListener.onFailure(call, getErrorModel(response), false)
                }
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                onCallbackListener.onFailure(call, getErrorModel(t), true)
            }
        }, false)
    }

    fun <T> enqueueWithRetry(call: Call<T>, baseCallback: BaseCallback<T>) {
        enqueue(call, baseCallback, false)
    }

    private fun <T> enqueue(call: Call<T>, callback: Callback<T>, isRetried: Boolean) {
        val path = call.request().url.encodedPath
        // A refresh that fails still lets the call go, so its own error reaches the caller.
        if (!isRetried && isRefreshTokenExpired(path, object : OnAssetsReloadListener {
                override fun onSuccessListener(isRefreshTokenSuccess: Boolean) {
                    enqueue(call, callback, true)
                }
            })) {
            return
        }
        call.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED && !isRetried && TokenUpdateHelper.hasRefreshToken()) {
                    requestUpdateToken(path, object : OnAssetsReloadListener {
                        override fun onSuccessListener(isRefreshTokenSuccess: Boolean) {
                            if (isRefreshTokenSuccess) {
                                enqueue(call.clone(), callback, true)
                            } else {
                                callback.onResponse(call, response)
                            }
                        }
                    })
                } else {
                    callback.onResponse(call, response)
                }
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                Timber.d("ApiHelper - $path failed: ${t.message}")
                callback.onFailure(call, t)
            }
        })
    }

    /**
     * True when a refresh token is held and the auth token is older than the refresh timeout
     * (PROD_REFRESH_TOKEN_TIMEOUT minutes on the production URL, NON_PROD_REFRESH_TOKEN_TIMEOUT
     * elsewhere). Then the refresh is started here and the listener hears its outcome, so the
     * caller sends nothing now.
     */
    fun isRefreshTokenExpired(path: String, onAssetsReloadListener: OnAssetsReloadListener?): Boolean {
        if (!TokenUpdateHelper.hasRefreshToken()) return false
        val timeoutMinutes = if (TokenHelper.isProductionUrl()) {
            BuildConfig.PROD_REFRESH_TOKEN_TIMEOUT
        } else {
            BuildConfig.NON_PROD_REFRESH_TOKEN_TIMEOUT
        }
        val tokenAge = System.currentTimeMillis() - TokenHelper.getAuthTokenUpdatedAt()
        if (tokenAge < timeoutMinutes * 60_000L) return false
        Timber.d("ApiHelper - isRefreshTokenExpired - path: $path")
        requestUpdateToken(path, onAssetsReloadListener)
        return true
    }

    /**
     * Asks the server for a new auth token; the listener gets true once the new tokens are stored.
     */
    fun requestUpdateToken(path: String, onAssetsReloadListener: OnAssetsReloadListener?) {
        Timber.d("ApiHelper - requestUpdateToken - path: $path")
        TokenUpdateHelper.requestTokenUpdate { isSuccess ->
            onAssetsReloadListener?.onSuccessListener(isSuccess)
        }
    }

    /**
     * Reads the error body of a failed response into an ErrorModel.
     */
    fun getErrorModel(response: Response<*>): ErrorModel {
        val body = try {
            response.errorBody()?.string()
        } catch (e: IOException) {
            null
        }
        val errorModel = try {
            gson.fromJson(body, ErrorModel::class.java)
        } catch (e: Exception) {
            null
        } ?: ErrorModel()
        errorModel.responseCode = response.code()
        errorModel.errorResponse = errorModel.error?.description ?: errorModel.msg ?: body
        if (errorModel.msg.isNullOrEmpty()) {
            errorModel.msg = errorModel.error?.description
                ?: ResourceProvider.getString(R.string.network_error_something_went_wrong)
        }
        return errorModel
    }

    /**
     * An ErrorModel for a call that got no response.
     */
    fun getErrorModel(t: Throwable): ErrorModel {
        val errorModel = ErrorModel()
        errorModel.msg = ResourceProvider.getString(
            when (t) {
                is SocketTimeoutException -> R.string.network_error_timeout
                is IOException -> R.string.network_error_no_connection
                else -> R.string.network_error_something_went_wrong
            }
        )
        errorModel.errorResponse = errorModel.msg
        return errorModel
    }
}
