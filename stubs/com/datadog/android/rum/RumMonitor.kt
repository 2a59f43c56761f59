// Stand-in for Datadog's Android SDK (v1 API): no Datadog server here, so the monitor sends no RUM
// events; it keeps its session sample rate.
package com.datadog.android.rum

class RumMonitor private constructor(internal val sessionSampleRate: Float) {

    class Builder {
        private var sessionSampleRate = 100f

        fun sampleRumSessions(samplingRate: Float) = apply { sessionSampleRate = samplingRate }

        fun build() = RumMonitor(sessionSampleRate)
    }
}
