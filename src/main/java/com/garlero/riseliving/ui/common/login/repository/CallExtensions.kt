package com.garlero.riseliving.ui.common.login.repository

import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.exception.ApiException
import retrofit2.Call

/**
 * Runs the call on the current thread: the body of a 2xx response becomes Success, anything else a
 * Failure holding an ApiException with the parsed error.
 */
fun <T : Any> Call<T>.extractValue(): Result<T> {
    return try {
        val response = execute()
        val body = response.body()
        if (response.isSuccessful && body != null) {
            Result.Success(body)
        } else {
            Result.Failure(ApiException(ApiHelper.getErrorModel(response)))
        }
    } catch (e: Exception) {
        Result.Failure(ApiException(ApiHelper.getErrorModel(e)))
    }
}
