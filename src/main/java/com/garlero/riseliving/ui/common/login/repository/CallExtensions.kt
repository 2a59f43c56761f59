package com.garlero.riseliving.ui.common.login.repository

import com.google.gson.JsonParser
import com.garlero.riseliving.models.common.Result
import retrofit2.Call

/**
 * Runs the call on the current thread and turns its outcome into a Result: the body on success,
 * otherwise a Failure carrying the server's "msg" (or the HTTP status when there is none).
 */
fun <T : Any> Call<T>.extractValue(): Result<T> {
    return try {
        val response = execute()
        val body = response.body()
        if (response.isSuccessful && body != null) {
            Result.Success(body)
        } else {
            val errorText = response.errorBody()?.string()
            val message = try {
                JsonParser.parseString(errorText).asJsonObject.get("msg")?.asString
            } catch (e: Exception) {
                null
            }
            Result.Failure(Exception(message ?: "HTTP ${response.code()}"))
        }
    } catch (e: Exception) {
        Result.Failure(e)
    }
}
