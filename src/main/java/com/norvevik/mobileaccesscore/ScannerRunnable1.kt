/*
 * Dispatches on classId to one of five deferred actions: restarting the reader scan, a dialog
 * lambda, recording the on-draw time for the app-start experiment trace, scrolling the work order
 * tab to the bottom, or a screen capturer lambda. The target must match the type its branch casts
 * to, and any classId above 3 takes the last branch.
 */
package com.norvevik.mobileaccesscore

import androidx.activity.ComponentDialog
import androidx.core.widget.NestedScrollView
import com.google.firebase.perf.metrics.AppStartTrace
import com.google.firebase.perf.v1.TraceMetric
import com.garlero.riseliving.databinding.FragmentWorkorderActivityTabBinding
import com.garlero.riseliving.ui.staff.workorder.WorkOrderActivityTabFragment
import com.twilio.video.ScreenCapturer

/** Several runnables merged into one class; [classId] selects the one that [run] executes. */
class ScannerRunnable1(@JvmField val target: Any, @JvmField val classId: Int) : Runnable {
   override fun run() {
      when (this.classId) {
         0 -> {
            val scanner: BleReaderScanner = this.target as BleReaderScanner
            OpenpathLogging.v("restarting scan")
            // The restart calls startScanning on the scanner itself, not through a scheduler.
            scanner.startScanning()
         }
         1 -> ComponentDialog.`$r8$lambda$qrzmfDOyDuplJFtpJLozn3P9EZI`(this.target as ComponentDialog)
         2 -> {
            val trace: AppStartTrace = this.target as AppStartTrace
            // Only the first run records the time. The trace then gets the on-draw subtrace, an
            // optional process-start subtrace, the foreground attribute, the draw count and the
            // start session, and it is logged once.
            if (trace.onDrawPostAtFrontOfQueueTime == null) {
               trace.onDrawPostAtFrontOfQueueTime = trace.clock.getTime()
               val metric: TraceMetric =
                  TraceMetric.newBuilder().setName("_experiment_onDrawFoQ")
                     .setClientStartTimeUs(trace.getStartTimerCompat().getMicros()).setDurationUs(
                     trace.getStartTimerCompat()
                        .getDurationMicros(trace.onDrawPostAtFrontOfQueueTime)
                  ).build()
               val experimentTtid: TraceMetric.Builder = trace.experimentTtid
               experimentTtid.addSubtraces(metric)
               // The process-start subtrace is added only when a process start time exists,
               // although its span runs from the start timer to class load.
               if (trace.processStartTime != null) {
                  experimentTtid.addSubtraces(
                     TraceMetric.newBuilder()
                        .setName("_experiment_procStart_to_classLoad")
                        .setClientStartTimeUs(trace.getStartTimerCompat().getMicros()).setDurationUs(
                           trace.getStartTimerCompat()
                              .getDurationMicros(trace.getClassLoadTimeCompat())
                        ).build()
                  )
               }

               experimentTtid.putCustomAttributes(
                  "systemDeterminedForeground",
                  if (trace.systemForegroundCheck) "true" else "false"
               )
               experimentTtid.putCounters("onDrawCount", trace.onDrawCount.toLong())
               experimentTtid.addPerfSessions(trace.startSession.build())
               trace.logExperimentTrace(experimentTtid)
            }

         }
         3 -> {
            val fragment: WorkOrderActivityTabFragment = this.target as WorkOrderActivityTabFragment
            val binding: FragmentWorkorderActivityTabBinding? = fragment.binding
            if (binding != null) {
               val nestedScroll: NestedScrollView? = binding.nestedScroll
               if (nestedScroll != null) {
                  // 130 is View.FOCUS_DOWN, so this scrolls to the bottom when the binding and the
                  // scroll view exist.
                  nestedScroll.fullScroll(130)
               }
            }

         }
         else -> ScreenCapturer.`$r8$lambda$MwmL_JkSYUQhybxawg5QMwsWtvk`(this.target as ScreenCapturer)
      }
   }
}
