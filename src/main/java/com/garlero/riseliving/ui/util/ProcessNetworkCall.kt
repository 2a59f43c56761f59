package com.garlero.riseliving.ui.util

import android.content.Context
import android.net.ConnectivityManager
import com.google.gson.JsonParser
import com.garlero.riseliving.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Call

/**
 * Runs a Retrofit call on the IO dispatcher and returns its body. Being offline, an unsuccessful
 * answer or an empty body throws an Exception whose message can be shown to the user: the
 * server's own message when its error body has one, otherwise a generic text.
 */
suspend fun <T> processNetworkCall(context: Context, call: Call<T>): T = withContext(Dispatchers.IO) {
    val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
    @Suppress("DEPRECATION")
    if (manager?.activeNetworkInfo?.isConnected != true) {
        throw Exception(context.getString(R.string.common_check_internet))
    }
    val response = call.execute()
    val body = response.body()
    if (response.isSuccessful && body != null) return@withContext body
    val message = response.errorBody()?.string()?.let { errorMessageOf(it) }
    throw Exception(message ?: context.getString(R.string.common_something_went_wrong))
}

private fun errorMessageOf(errorBody: String): String? = try {
    val json = JsonParser.parseString(errorBody).asJsonObject
    listOf("message", "msg", "error", "errorMessage")
        .firstNotNullOfOrNull { key -> json.get(key)?.takeIf { it.isJsonPrimitive }?.asString }
        ?.takeIf { it.isNotEmpty() }
} catch (e: Exception) {
    null
}
