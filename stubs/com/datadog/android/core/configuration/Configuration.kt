// Stand-in for Datadog's Android SDK (v1 API): no Datadog server here; the configuration is only kept.
package com.datadog.android.core.configuration

import com.datadog.android.rum.tracking.MixedViewTrackingStrategy

class Configuration internal constructor(
    internal val logsEnabled: Boolean,
    internal val tracesEnabled: Boolean,
    internal val crashReportsEnabled: Boolean,
    internal val rumEnabled: Boolean,
    internal val viewTrackingStrategy: MixedViewTrackingStrategy?,
    internal val firstPartyHosts: List<String>,
) {

    class Builder(
        private val logsEnabled: Boolean,
        private val tracesEnabled: Boolean,
        private val crashReportsEnabled: Boolean,
        private val rumEnabled: Boolean,
    ) {
        private var viewTrackingStrategy: MixedViewTrackingStrategy? = null
        private var firstPartyHosts: List<String> = emptyList()

        /**
         * The strategy is kept here even when RUM is off, while the Datadog builder then ignores
         * it and logs an error.
         */
        fun useViewTrackingStrategy(strategy: MixedViewTrackingStrategy) = apply { viewTrackingStrategy = strategy }

        fun setFirstPartyHosts(hosts: List<String>) = apply { firstPartyHosts = hosts.toList() }

        fun build() = Configuration(logsEnabled, tracesEnabled, crashReportsEnabled, rumEnabled, viewTrackingStrategy, firstPartyHosts)
    }
}
