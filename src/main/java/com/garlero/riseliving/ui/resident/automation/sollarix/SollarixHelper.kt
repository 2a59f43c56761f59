/*
 * Keeps one SollarixCore per process through SingletonHolder, built from the first Context passed in.
 * initializeSDK starts the SDK with the stored client id. authorizeUser passes the auth code and
 * stored credentials to the auth repository and forwards each emitted Resource to the caller.
 * logout clears auth and does not let exceptions escape.
 */
package com.garlero.riseliving.ui.resident.automation.sollarix

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.sollarix.core.external.SollarixCore
import com.sollarix.core.livedata.api.Resource
import com.garlero.riseliving.App
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.SingletonHolder
import timber.log.Timber

class SollarixHelper private constructor(val context: Context) {

    val sollarixCore = SollarixCore()


    fun initializeSDK(app: App) {
        Timber.d("SollarixHelper - initializeSDK - Initialization started")
        // A fresh DataManager reads the "loginData" preferences. If no client id is stored, a
        // fixed literal is sent instead.
        val clientId = DataManager(context.getSharedPreferences("loginData", Context.MODE_PRIVATE)).sollarixClientId ?: "YOUR_SOLLARIX_CLIENT_ID"
        sollarixCore.initialize(app, clientId, SollarixCore.Platform.UNKNOWN, InitializeSdkCallback())
    }

    fun authorizeUser(authCode: String?, dataManager: DataManager?, lifecycleOwner: LifecycleOwner, authLoginCallback: (Resource<Boolean>) -> Unit) {
        // With a null dataManager nothing is requested and authLoginCallback is never called.
        dataManager?.let {
            // A missing client id, secret or authCode becomes an empty string, and the request is
            // still sent.
            val clientId = dataManager.sollarixClientId ?: ""
            val clientSecret = dataManager.sollarixClientSecret ?: ""
            val authRepository = sollarixCore.authRepository
            Timber.d("SollarixHelper - authorizeUser - clientId: $clientId, authCode Exist: ${!authCode.isNullOrEmpty()}, oAuthRedirectUri: exampleapp://auth.example/iotasoauth2redirect")
            // Observing with lifecycleOwner stops delivery once that owner is destroyed, so
            // results may arrive more than once while it lives.
            authRepository.authWithToken(
                authCode = authCode.orEmpty(),
                clientId = clientId,
                redirectUri = "exampleapp://auth.example/iotasoauth2redirect",
                clientSecret = clientSecret
            ).observe(lifecycleOwner , AuthorizeUserCallback(authLoginCallback))
        }
    }

    fun logout() {
        // Any exception is only printed, so callers cannot tell whether logout failed.
        try {
            sollarixCore.authRepository.logout()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    companion object : SingletonHolder<SollarixHelper, Context>(::SollarixHelper)
}
