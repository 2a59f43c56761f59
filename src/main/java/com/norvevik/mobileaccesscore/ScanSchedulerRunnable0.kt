/*
 * Runs one of several unrelated deferred actions: classId is chosen when the runnable is built,
 * and the action executes when a thread or handler calls run. The target must have the type that
 * the chosen branch casts it to, otherwise run throws ClassCastException. Any classId outside 0 to
 * 5 takes the final branch. Branch 0 stops the reader scan through the scan scheduler's owner.
 */
package com.norvevik.mobileaccesscore

import android.view.View
import com.google.android.material.textfield.ClearTextEndIconDelegate
import com.google.firebase.perf.metrics.AppStartTrace
import com.google.firebase.perf.v1.TraceMetric
import com.dallanex.kastlesdk.ble.KSBLEServiceEngine
import com.dallanex.kastlesdk.ble.bluetooth.KSBluetoothScanManager
import com.garlero.riseliving.ui.base.BaseFragmentWithScrollRecyclerView
import com.garlero.riseliving.ui.common.packageDetail.PackageDetailFragment
import com.garlero.riseliving.ui.resident.automation.dallanex.holder.DallanexViewHolder
import com.twilio.video.ScreenCapturer
import com.twilio.video.`VideoTextureView$$ExternalSyntheticLambda1`

/** Several runnables merged into one class; [classId] selects the one that [run] executes. */
class ScanSchedulerRunnable0(@JvmField val target: Any, @JvmField val classId: Int) : Runnable {
   override fun run() {
      when (this.classId) {
         0 -> (this.target as BleReaderScanner.ScanScheduler).owner.stopScanning()
         1 -> (this.target as ClearTextEndIconDelegate).animateIcon(true)
         2 -> {
            val trace: AppStartTrace = this.target as AppStartTrace
            // Only the first run records the time and logs the experiment trace; later runs find
            // the field already set and do nothing. The duration runs from the start timer to that
            // recorded time.
            if (trace.preDrawPostAtFrontOfQueueTime == null) {
               trace.preDrawPostAtFrontOfQueueTime = trace.clock.getTime()
               val metric: TraceMetric =
                  TraceMetric.newBuilder().setName("_experiment_preDrawFoQ")
                     .setClientStartTimeUs(trace.getStartTimerCompat().getMicros()).setDurationUs(
                     trace.getStartTimerCompat()
                        .getDurationMicros(trace.preDrawPostAtFrontOfQueueTime)
                  ).build()
               val experimentTtid: TraceMetric.Builder = trace.experimentTtid
               experimentTtid.addSubtraces(metric)
               trace.logExperimentTrace(experimentTtid)
            }

         }
         3 -> {
            val engine: KSBLEServiceEngine = this.target as KSBLEServiceEngine
            // The scan manager is read and stopped while holding the engine's lock; a null manager
            // means nothing is stopped.
            synchronized(engine) {
               val mBluetoothScanManager: KSBluetoothScanManager? = engine.mBluetoothScanManager
               if (mBluetoothScanManager != null) {
                  mBluetoothScanManager.stopScanning()
               }
            }
         }
         4 -> {
            val fragment: PackageDetailFragment = this.target as PackageDetailFragment
            val packageCommentFragment: BaseFragmentWithScrollRecyclerView? = fragment.packageCommentFragment
            if (packageCommentFragment != null) {
               val recyclerView: View? = packageCommentFragment.getRecyclerView()
               if (recyclerView != null) {
                  // The scroll action is posted to the recycler view's queue instead of running
                  // now. It is skipped when the comment fragment or its view is absent.
                  recyclerView.post(`VideoTextureView$$ExternalSyntheticLambda1`(fragment, 2))
               }
            }

         }
         5 -> {
            val holder: DallanexViewHolder = this.target as DallanexViewHolder
            holder.addDallanexLockListener()
         }
         else -> {
            // Every classId other than 0 to 5 ends here and tells the listener that the first
            // frame is available.
            val listener: ScreenCapturer.Listener = this.target as ScreenCapturer.Listener
            listener.onFirstFrameAvailable()
         }
      }
   }
}
