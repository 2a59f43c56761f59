/*
 * Wraps a LaunchDarkly LDClient for flag lookups and change listeners. initializeLDClient starts
 * the SDK with one primary and three labelled secondary mobile keys, plus a context built from
 * DataManager. setLDClientForEnv then picks which of those instances this helper uses by matching
 * dataManager.baseUrl. The flag, listener and identify methods all act on that chosen instance.
 * updateLDMultiContext and clearLDMultiContext switch the client to the signed-in user or to an
 * anonymous default, waiting for the result on a background coroutine scope.
 */
package com.garlero.riseliving.utils.featureFlags

import android.annotation.SuppressLint

import com.launchdarkly.sdk.ContextKind
import com.launchdarkly.sdk.LDContext
import com.launchdarkly.sdk.android.FeatureFlagChangeListener
import com.launchdarkly.sdk.android.LDClient
import com.launchdarkly.sdk.android.LDConfig
import com.garlero.riseliving.App
import com.garlero.riseliving.ui.util.data.DataManager

import java.util.HashMap
import java.util.concurrent.Future

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import timber.log.Timber

class FeatureFlagHelper @Inject constructor(
    private val dataManager: DataManager,
) {
    /**
     * Used only to wait on identify futures off the calling thread; nothing here ever cancels it.
     */
    private val scope = CoroutineScope(Dispatchers.Default)
    /**
     * Stays null until setLDClientForEnv or setLDClient assigns it. While it is null, every flag
     * call does nothing or returns the caller's default value.
     */
    private var ldClient: LDClient? = null

    /**
     * Switches the client to the anonymous context keyed "default". identify is called on the
     * caller's thread; only the wait for its Future runs in the coroutine.
     */
    @SuppressLint("CheckResult")
    fun clearLDMultiContext() {
        var resultFuture: Future<Void>? = null
        ldClient?.let {
            val context = LDContext.builder(ContextKind.DEFAULT, "default").anonymous(true).build()
            resultFuture = it.identify(context)
        }
        scope.launch {
            try {
                // get() blocks a Default-dispatcher thread until identify finishes. A failure is
                // only logged, and the status log below still runs.
                resultFuture?.get()
            } catch (ex: Exception) {
                ex.printStackTrace()
                Timber.e("FeatureFlagHelper - clearLDMultiContext - errMessage: ${ex.message}")
            }
            Timber.d("FeatureFlagHelper - clearLDMultiContext - isResultFutureDone: ${resultFuture?.isDone}, isResultFutureCancelled: ${resultFuture?.isCancelled}")
        }
    }

    /**
     * Any exception from close is logged and swallowed, and ldClient keeps its reference
     * afterwards.
     */
    fun closeLDClient() {
        try {
            ldClient?.close()
        } catch (ex: Exception) {
            ex.printStackTrace()
            Timber.e("FeatureFlagHelper - closeLDClient - errMessage: ${ex.message}")
        }
    }

    /**
     * Builds a multi-kind context of user, property and unit, each keyed by its DataManager id.
     * Sending all three together lets flags target any of these kinds.
     */
    fun getLDMultiContext(): LDContext {
        val userContext = LDContext.builder(ContextKind.DEFAULT, dataManager.userId).apply {
            name(dataManager.userName)
            set("email", dataManager.userEmail)
            set("user_type_id", dataManager.userType)
        }.build()
        val propertyContext = LDContext.builder(ContextKind.of("property"), dataManager.propertyId).apply {
            name(dataManager.propertyName)
            set("property_timezone", dataManager.propertyTimezone)
        }.build()
        val unitContext = LDContext.builder(ContextKind.of("unit"), dataManager.unitsId).apply {
            set("unit_number", dataManager.unitNumber)
        }.build()
        return LDContext.createMulti(userContext, propertyContext, unitContext)
    }

    fun initializeLDClient(appInstance: App) {
        val secondaryMobKey: MutableMap<String, String> = HashMap()
        secondaryMobKey["stg"] = "YOUR_LD_MOBILE_KEY_STG"
        secondaryMobKey["uat"] = "YOUR_LD_MOBILE_KEY_UAT"
        secondaryMobKey["dev"] = "YOUR_LD_MOBILE_KEY_DEV"

        // AutoEnvAttributes.Enabled lets the SDK add device and app attributes. The secondary keys
        // are stored under the labels stg, uat and dev, which setLDClientForEnv later looks up
        // with getForMobileKey.
        val ldConfig = LDConfig.Builder(LDConfig.Builder.AutoEnvAttributes.Enabled)
            .mobileKey("YOUR_LD_MOBILE_KEY")
            .secondaryMobileKeys(secondaryMobKey)
            .build()
        // An inactive or null session starts with the same anonymous default context that
        // clearLDMultiContext uses.
        val ldContext = if (dataManager.isActive == true){
            getLDMultiContext()
        }else {
            LDContext.builder(ContextKind.DEFAULT, "default").anonymous(true).build()
        }
        try {
            // A start wait of 0 makes init return without waiting for flags to load, so early
            // lookups can get cached or default values.
            LDClient.init(appInstance, ldConfig, ldContext, 0)
            // This must follow init because its get calls read the instances init created. If init
            // throws, it is skipped and ldClient stays as it was.
            setLDClientForEnv()
        }catch (ex: Exception) {
            ex.printStackTrace()
            Timber.e("FeatureFlagHelper - initializeLDClient - errMessage: ${ex.message}")
        }
    }

    fun isFeatureEnabled(flagKey: String, defaultValue: Boolean): Boolean {
        // Returns defaultValue when no client is set or the lookup throws.
        var flagValue = defaultValue
        try {
            flagValue = ldClient?.boolVariation(flagKey, defaultValue) ?: defaultValue
            Timber.d("FeatureFlagHelper - isFeatureEnabled - isLDClientInitialized: ${ldClient?.isInitialized}, flagKey: $flagKey, flagValue: $flagValue")
        } catch (ex: Exception) {
            ex.printStackTrace()
            Timber.e("FeatureFlagHelper - isFeatureEnabled - flagKey: $flagKey, errMessage: ${ex.message}")
        }
        return flagValue
    }

    /**
     * A call made while ldClient is null is dropped, not queued, so choosing a client later does
     * not attach this listener.
     */
    fun registerFeatureFlagListener(flagKey: String, listener: FeatureFlagChangeListener) {
        ldClient?.registerFeatureFlagListener(flagKey, listener)
    }

    /**
     * Replaces whatever setLDClientForEnv chose, without closing the previous instance.
     */
    fun setLDClient(ldClient: LDClient) {
        this.ldClient = ldClient
    }

    // Picks the client instance whose mobile key matches the current backend environment
    fun setLDClientForEnv() {
        try {
            // A baseUrl matching none of the four branches sets ldClient to null, which turns flag
            // lookups into defaults. If a get call throws, the assignment is skipped and the
            // previous client stays.
            ldClient = when (dataManager.baseUrl) {
                "https://app.backend.example/" -> {
                    LDClient.get()
                }
                "https://stg.backend.example/" -> {
                    LDClient.getForMobileKey("stg")
                }
                "https://uat.backend.example/" -> {
                    LDClient.getForMobileKey("uat")
                }
                "https://dev.backend.example/" -> {
                    LDClient.getForMobileKey("dev")
                }
                else -> {
                    null
                }
            }
            Timber.d("FeatureFlagHelper - setLDClientForEnv - LDClientConnectionMode: ${ldClient?.connectionInformation?.connectionMode}")
        } catch (ex: Exception) {
            ex.printStackTrace()
            Timber.e("FeatureFlagHelper - setLDClientForEnv - errMessage: ${ex.message}")
        }
    }

    fun unregisterFeatureFlagListener(flagKey: String, listener: FeatureFlagChangeListener) {
        ldClient?.unregisterFeatureFlagListener(flagKey, listener)
    }

    @SuppressLint("CheckResult")
    fun updateLDMultiContext() {
        var resultFuture: Future<Void>? = null
        ldClient?.let {
            resultFuture = it.identify(getLDMultiContext())
        }
        scope.launch {
            try {
                resultFuture?.get()
            } catch (ex: Exception) {
                ex.printStackTrace()
                Timber.e("FeatureFlagHelper - updateLDMultiContext - errMessage: ${ex.message}")
            }
            Timber.d("FeatureFlagHelper - updateLDMultiContext - isResultFutureDone: ${resultFuture?.isDone}, isResultFutureCancelled: ${resultFuture?.isCancelled}")
        }
    }
}
