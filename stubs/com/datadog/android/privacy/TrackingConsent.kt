// Stand-in for Datadog's Android SDK (v1 API): no Datadog server here; logs go to logcat.
package com.datadog.android.privacy

enum class TrackingConsent {
    GRANTED,
}
