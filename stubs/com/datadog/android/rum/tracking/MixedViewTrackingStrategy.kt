// Stand-in for Datadog's Android SDK (v1 API): no Datadog server here, so no RUM views are sent;
// the strategy is only kept in the configuration.
package com.datadog.android.rum.tracking

class MixedViewTrackingStrategy(internal val trackExtras: Boolean)
