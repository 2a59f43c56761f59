/*
 * Runs one of several deferred actions selected by classId: starting the reader scan through the
 * scan scheduler's owner, finishing a fully-drawn report, failing a logo download, logging the
 * app-start trace, scrolling a valet details view to its end, or releasing a CountDownLatch. Each
 * branch casts target to the type it needs, so a mismatched pair throws ClassCastException when
 * run. notifyLogoFailed is only the body of branch 2.
 */
package com.norvevik.mobileaccesscore

import androidx.activity.FullyDrawnReporter
import androidx.core.widget.NestedScrollView
import com.adyen.checkout.components.api.LogoConnectionTask
import com.google.firebase.perf.metrics.AppStartTrace
import com.google.firebase.perf.util.Constants
import com.google.firebase.perf.v1.ApplicationProcessState
import com.google.firebase.perf.v1.TraceMetric
import com.garlero.riseliving.databinding.FragmentValetDetailsBinding
import com.garlero.riseliving.ui.resident.valet.view.ValetDetailsFragment
import java.util.concurrent.CountDownLatch

/** Several runnables merged into one class; [classId] selects the one that [run] executes. */
class ScanSchedulerRunnable1(@JvmField val target: Any, @JvmField val classId: Int) : Runnable {
   /**
    * Reports the logo URL as finished with no result. Then, under the task's lock, it tells every
    * registered callback that the download failed and empties the list, so a later call finds no
    * callbacks to notify again.
    */
   private fun notifyLogoFailed() {
      val task: LogoConnectionTask = this.target as LogoConnectionTask
      task.logoApi.taskFinished(task.getLogoUrl(), null)
      synchronized(task) {
         val iterator = task.getCallbacks().iterator()

         while (iterator.hasNext()) {
            iterator.next().onReceiveFailed()
         }

         task.getCallbacks().clear()
      }
   }

   override fun run() {
      when (this.classId) {
         0 -> (this.target as BleReaderScanner.ScanScheduler).owner.startScanning()
         1 -> {
            val reporter: FullyDrawnReporter = this.target as FullyDrawnReporter
            // reportPosted is cleared first so a later request can post again; the report fires
            // only when no reporters remain and it has not already been reported.
            synchronized(reporter.lock) {
               reporter.reportPosted = false
               if (reporter.reporterCount == 0 && !reporter.reportedFullyDrawn) {
                  reporter.reportFullyDrawn.invoke()
                  reporter.fullyDrawnReported()
               }
            }
         }
         2 -> notifyLogoFailed()
         3 -> {
            val trace: AppStartTrace = this.target as AppStartTrace
            // The root span covers class load to onResume. Its subtraces cover class load to
            // onCreate and, when onStartTime is known, onCreate to onStart and onStart to
            // onResume.
            val builder: TraceMetric.Builder = TraceMetric.newBuilder()
               .setName(Constants.TraceNames.APP_START_TRACE_NAME.toString())
               .setClientStartTimeUs(trace.getClassLoadTimeCompat().getMicros()).setDurationUs(
               trace.getClassLoadTimeCompat()
                  .getDurationMicros(trace.onResumeTime)
            )
            // Capacity 3 fits the most subtraces this branch adds: one always, plus two more when
            // onStartTime is set.
            val subtraces: ArrayList<TraceMetric> = ArrayList(3)
            subtraces.add(
               TraceMetric.newBuilder()
                  .setName(Constants.TraceNames.ON_CREATE_TRACE_NAME.toString())
                  .setClientStartTimeUs(trace.getClassLoadTimeCompat().getMicros())
                  .setDurationUs(
                     trace.getClassLoadTimeCompat()
                        .getDurationMicros(trace.onCreateTime)
                  )
                  .build()
            )
            if (trace.onStartTime != null) {
               val onStartBuilder: TraceMetric.Builder = TraceMetric.newBuilder()
               onStartBuilder.setName(Constants.TraceNames.ON_START_TRACE_NAME.toString())
                  .setClientStartTimeUs(trace.onCreateTime.getMicros()).setDurationUs(
                     trace.onCreateTime.getDurationMicros(trace.onStartTime)
                  )
               subtraces.add(onStartBuilder.build())
               val onResumeBuilder: TraceMetric.Builder = TraceMetric.newBuilder()
               onResumeBuilder.setName(Constants.TraceNames.ON_RESUME_TRACE_NAME.toString())
                  .setClientStartTimeUs(trace.onStartTime.getMicros()).setDurationUs(
                     trace.onStartTime.getDurationMicros(trace.onResumeTime)
                  )
               subtraces.add(onResumeBuilder.build())
            }

            builder.addAllSubtraces(subtraces).addPerfSessions(trace.startSession.build())
            val metric: TraceMetric = builder.build()
            // The metric carries the session captured at start and is handed to the transport
            // manager with the foreground-background process state.
            trace.transportManager.log(metric, ApplicationProcessState.FOREGROUND_BACKGROUND)

         }
         4 -> {
            val fragment: ValetDetailsFragment = this.target as ValetDetailsFragment
            val binding: FragmentValetDetailsBinding? = fragment.binding
            if (binding != null) {
               val nestedScroll: NestedScrollView? = binding.nestedScroll
               if (nestedScroll != null) {
                  // 130 is View.FOCUS_DOWN, so fullScroll moves to the bottom; nothing happens
                  // when the binding or the scroll view is null.
                  nestedScroll.fullScroll(130)
               }
            }
         }
         else -> {
            // Any classId above 4 counts the latch down once, which releases waiting threads when
            // the count reaches zero.
            val latch: CountDownLatch = this.target as CountDownLatch
            latch.countDown()
         }
      }
   }
}
