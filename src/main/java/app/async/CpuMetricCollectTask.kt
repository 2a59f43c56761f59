/*
 * Takes one CPU reading synchronously with the given timer and appends it to the collector's
 * readings; a null reading is dropped.
 */
package app.async

import com.google.firebase.perf.session.gauges.CpuGaugeCollector
import com.google.firebase.perf.util.Timer

/**
 * Used to collect CPU metrics synchronously
 */
internal class CpuMetricCollectTask constructor(private val collector: CpuGaugeCollector, private val timer: Timer) : Runnable {
    override fun run() {
        val reading = collector.syncCollectCpuMetric(timer)
        if (reading != null) collector.cpuMetricReadings.add(reading)
    }
}
