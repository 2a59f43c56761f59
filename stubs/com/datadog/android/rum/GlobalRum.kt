// Stand-in for Datadog's Android SDK (v1 API): no Datadog server here; the registered monitor is kept.
package com.datadog.android.rum

object GlobalRum {

    private var monitor: RumMonitor? = null

    /** Keeps the first monitor registered; returns false and keeps the old one after that. */
    @JvmStatic
    @Synchronized
    fun registerIfAbsent(monitor: RumMonitor): Boolean {
        if (this.monitor != null) return false
        this.monitor = monitor
        return true
    }
}
