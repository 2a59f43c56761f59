// Stand-in for Datadog's Android SDK (v1 API): no Datadog server here; logs go to logcat.
package com.datadog.android

import android.content.Context
import android.util.Log
import com.datadog.android.core.configuration.Configuration
import com.datadog.android.core.configuration.Credentials
import com.datadog.android.privacy.TrackingConsent

object Datadog {

    internal var credentials: Credentials? = null
    internal var configuration: Configuration? = null
    internal var trackingConsent: TrackingConsent? = null
    /** The SDK's own messages at this priority or above go to logcat; none until set. */
    private var verbosity = Int.MAX_VALUE
    /** usr.* attributes added to every log, from setUserInfo. */
    internal var userInfo: Map<String, String> = emptyMap()

    @JvmStatic
    fun initialize(context: Context, credentials: Credentials, configuration: Configuration, trackingConsent: TrackingConsent) {
        if (this.configuration != null) {
            devLog(Log.WARN, "The Datadog library has already been initialized.")
            return
        }
        this.credentials = credentials
        this.configuration = configuration
        this.trackingConsent = trackingConsent
    }

    @JvmStatic
    fun setVerbosity(level: Int) {
        verbosity = level
    }

    @JvmStatic
    fun setUserInfo(id: String?, name: String?, email: String?) {
        val info = LinkedHashMap<String, String>()
        id?.let { info["usr.id"] = it }
        name?.let { info["usr.name"] = it }
        email?.let { info["usr.email"] = it }
        userInfo = info
    }

    internal fun isInitialized() = configuration != null

    /** Logs reach the (logcat) intake only with the logs feature on and consent granted. */
    internal fun sendsLogs() = configuration?.logsEnabled == true && trackingConsent == TrackingConsent.GRANTED

    internal fun devLog(priority: Int, message: String) {
        if (priority >= verbosity) Log.println(priority, "Datadog", message)
    }
}
