// Stand-in for Datadog's Android SDK (v1 API): no Datadog server here; logs go to logcat, tagged with
// the logger's name, with attributes and tags appended.
package com.datadog.android.log

import android.util.Log
import com.datadog.android.Datadog

class Logger private constructor(
    private val name: String,
    private val logcatLogsEnabled: Boolean,
    private val datadogLogsEnabled: Boolean,
) {
    private val attributes = LinkedHashMap<String, Any?>()
    private val tags = LinkedHashSet<String>()

    @Synchronized
    fun addAttribute(key: String, value: String?) {
        attributes[key] = value
    }

    @Synchronized
    fun addTag(key: String, value: String) {
        tags.add("$key:$value")
    }

    fun wtf(message: String, throwable: Throwable? = null, attributes: Map<String, Any?> = emptyMap()) =
        log(Log.ASSERT, message, throwable, attributes)

    @Synchronized
    fun log(priority: Int, message: String, throwable: Throwable? = null, attributes: Map<String, Any?> = emptyMap()) {
        // The Datadog intake is logcat here, so a log is written once if either output takes it.
        if (!logcatLogsEnabled && !(datadogLogsEnabled && Datadog.sendsLogs())) return
        val all = LinkedHashMap<String, Any?>(Datadog.userInfo)
        all.putAll(this.attributes)
        all.putAll(attributes)
        val line = StringBuilder(message)
        if (all.isNotEmpty()) line.append(' ').append(all)
        if (tags.isNotEmpty()) line.append(' ').append(tags)
        if (throwable != null) line.append('\n').append(Log.getStackTraceString(throwable))
        Log.println(priority, name, line.toString())
    }

    class Builder {
        private var loggerName = "Datadog"
        private var logcatLogsEnabled = false
        private var datadogLogsEnabled = true

        fun setLoggerName(name: String) = apply { loggerName = name }

        fun setLogcatLogsEnabled(enabled: Boolean) = apply { logcatLogsEnabled = enabled }

        fun setDatadogLogsEnabled(enabled: Boolean) = apply { datadogLogsEnabled = enabled }

        // No network info, RUM session or trace exists here, so there is nothing to add to logs.
        fun setNetworkInfoEnabled(enabled: Boolean) = this

        fun setBundleWithRumEnabled(enabled: Boolean) = this

        fun setBundleWithTraceEnabled(enabled: Boolean) = this

        fun build(): Logger {
            if (!Datadog.isInitialized()) {
                Datadog.devLog(Log.ERROR, "Datadog has not been initialized; logs from $loggerName are not sent.")
            }
            return Logger(loggerName, logcatLogsEnabled, datadogLogsEnabled)
        }
    }
}
