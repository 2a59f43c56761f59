/*
 * Stand-in for the Auth0 Android SDK part of the app's Auth0 helper (Auth0 is an outside sign-in
 * service that can't be had here). The profile is read from the tenant's standard OpenID Connect
 * userinfo endpoint over OkHttp; the hosted login page needs a browser round trip to the tenant, so
 * login reports that it is unavailable through the login callback.
 */
package com.garlero.riseliving.ui.common.auth0

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.gson.JsonParser
import com.garlero.riseliving.ui.common.login.repository.Auth0CallBackListener
import com.garlero.riseliving.ui.common.login.repository.Auth0LoginCallbackListener
import com.garlero.riseliving.ui.util.data.DataManager
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.Executors

class Auth0Helper private constructor() {

    private val mainHandler = Handler(Looper.getMainLooper())
    private var domain: String = ""
    private var clientId: String = ""

    companion object {
        @Volatile
        private var instance: Auth0Helper? = null
        private val executor = Executors.newSingleThreadExecutor()
        private val client = OkHttpClient()

        fun getInstance(context: Context): Auth0Helper =
            instance ?: synchronized(this) { instance ?: Auth0Helper().also { instance = it } }
    }

    /** Takes the tenant (domain and client id) that the property's Auth0 check stored. */
    fun initAuth0Helper(dataManager: DataManager) {
        domain = dataManager.auth0Domain
        clientId = dataManager.auth0ClientId
    }

    /** Reads the name and email of the user that the access token belongs to. */
    fun getProfile(accessToken: String, listener: Auth0CallBackListener) {
        if (domain.isEmpty()) {
            listener.onAuth0Error("Auth0 is not set up for this property")
            return
        }
        executor.execute {
            try {
                val request = Request.Builder()
                    .url("https://$domain/userinfo")
                    .header("Authorization", "Bearer $accessToken")
                    .build()
                client.newCall(request).execute().use { response ->
                    val text = response.body?.string()
                    if (!response.isSuccessful || text == null) {
                        mainHandler.post { listener.onAuth0Error("Auth0 profile request failed (${response.code})") }
                    } else {
                        val json = JsonParser.parseString(text).asJsonObject
                        val name = json.get("name")?.takeIf { !it.isJsonNull }?.asString
                        val email = json.get("email")?.takeIf { !it.isJsonNull }?.asString
                        mainHandler.post { listener.onAuth0Callback(name, email) }
                    }
                }
            } catch (e: Exception) {
                mainHandler.post { listener.onAuth0Error(e.message) }
            }
        }
    }

    /**
     * The SDK opens the tenant's hosted login page in a browser and returns with credentials; with
     * no such page here the callback gets the reason and no user.
     */
    fun login(activity: Activity, email: String, audience: String?, listener: Auth0LoginCallbackListener) {
        mainHandler.post {
            listener.onLoginCallback("Auth0 sign-in for $email is not available on this device", null, null)
        }
    }
}
