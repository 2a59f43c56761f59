/*
 * Dispatches on classId to six deferred actions. Branch 0 starts the BLE reader scan and installs
 * the ReaderScanCallback that handles its results. The other branches focus a view with the
 * keyboard, record the pre-draw time for the app-start trace, scroll package details to the
 * bottom, observe a unit list, and scroll the work order tab to its comment block.
 * ScannerRunnable0 posts id 5, which falls into the final branch, and each branch casts target, so
 * classId and target must match.
 */
package com.norvevik.mobileaccesscore

import android.os.ParcelUuid
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import com.google.android.material.internal.ViewUtils
import com.google.firebase.perf.metrics.AppStartTrace
import com.google.firebase.perf.v1.TraceMetric
import com.garlero.riseliving.databinding.FragmentWorkorderActivityTabBinding
import com.garlero.riseliving.ui.common.packageDetail.PackageDetailFragment
import com.garlero.riseliving.ui.staff.common.selectUnit.viewModel.SelectUnitViewModel
import com.garlero.riseliving.ui.staff.common.selectUnit.views.SelectUnitActivity
import com.garlero.riseliving.ui.staff.workorder.WorkOrderActivityTabFragment
import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat
import no.nordicsemi.android.support.v18.scanner.ScanFilter
import no.nordicsemi.android.support.v18.scanner.ScanSettings

/** Several runnables merged into one class; [classId] selects the one that [run] executes. */
class ScannerRunnable2(@JvmField val target: Any, @JvmField val classId: Int) : Runnable {
   override fun run() {
      when (this.classId) {
         0 -> {
            val bleReaderScanner: BleReaderScanner = this.target as BleReaderScanner
            // Holding scanLock keeps this start from running at the same time as other code that
            // holds the same lock on the scanner.
            synchronized(bleReaderScanner.scanLock) {
               val scanner: BluetoothLeScannerCompat = BluetoothLeScannerCompat.getScanner()
               // Uses non-legacy scanning, scan mode 2 (the library's low-latency mode) and
               // hardware batching where the chipset supports it.
               val settings: ScanSettings =
                  ScanSettings.Builder().setLegacy(false).setScanMode(2).setUseHardwareBatchingIfSupported(true)
                     .build()
               val filters: ArrayList<ScanFilter> = ArrayList()
               // Only advertisements listing this one service UUID are delivered to the callback.
               filters.add(
                  ScanFilter.Builder()
                     .setServiceUuid(ParcelUuid.fromString("0000fe04-0000-1000-8000-00805f9b34fb")).build()
               )

               try {
                  OpenpathLogging.d("start scanning")
                  // A new callback is made on every start and stored on the scanner, and results
                  // are delivered on the scanner's scanHandler.
                  val scanCallback = ReaderScanCallback(bleReaderScanner)
                  bleReaderScanner.scanCallback = scanCallback
                  scanner.startScan(filters, settings, scanCallback, bleReaderScanner.scanHandler)
                  // isScanning is set only when startScan returns normally. An
                  // IllegalStateException is logged and leaves isScanning unchanged, while
                  // scanCallback already holds the new callback.
                  bleReaderScanner.isScanning = true
               } catch (e: IllegalStateException) {
                  OpenpathLogging.e("error at starting ble scan: " + e.message)
               }
            }
         }
         1 -> ViewUtils.requestFocusAndShowKeyboard(this.target as View, false)
         2 -> {
            val trace: AppStartTrace = this.target as AppStartTrace
            // Only the first run sets preDrawPostTime; the root experiment trace then gets its
            // start and duration from the start timer and is logged.
            if (trace.preDrawPostTime == null) {
               trace.preDrawPostTime = trace.clock.getTime()
               val micros: Long = trace.getStartTimerCompat().getMicros()
               val experimentTtid: TraceMetric.Builder = trace.experimentTtid
               experimentTtid.setClientStartTimeUs(micros).setDurationUs(
                  trace.getStartTimerCompat()
                     .getDurationMicros(trace.preDrawPostTime)
               )
               trace.logExperimentTrace(experimentTtid)
            }

         }
         3 -> {
            val fragment: PackageDetailFragment = this.target as PackageDetailFragment
            // 130 is View.FOCUS_DOWN, so this scrolls the package details to the bottom.
            fragment.fragmentPackageDetailBinding.nestedScroll.fullScroll(130)
         }
         4 -> {
            val activity: SelectUnitActivity = this.target as SelectUnitActivity
            val model: SelectUnitViewModel? = activity.selectUnitViewModel
            if (model != null) {
               val unitListCache = model.getUnitListCache()
               if (unitListCache != null) {
                  // The activity is passed as the owner for its unitListObserver; nothing is
                  // observed if the view model or its cache is null.
                  unitListCache.observe(activity, activity.unitListObserver)
               }
            }

         }
         else -> {
            val fragment: WorkOrderActivityTabFragment = this.target as WorkOrderActivityTabFragment
            val clCommentBlock: View? = fragment.binding?.commentLayout?.clCommentBlock
            val scrollY: Int
            if (clCommentBlock != null) {
               // The target Y is the comment block's Y plus the Y of the recycler child at index
               // dataListSize. For example, a block at 1200 and a child at 300 scroll to 1500.
               val commentBlockScrollRange: Int = clCommentBlock.getY().toInt()
               var lastCommentY = 0
               val recyclerView: ViewGroup? = fragment.workOrderDetailCommentsFragment?.getRecyclerView()
               if (recyclerView != null) {
                  val childAt: View? =
                     recyclerView.getChildAt(fragment.workOrderDetailCommentsFragment?.getDataListSize() ?: 0)
                  if (childAt != null) {
                     lastCommentY = childAt.getY().toInt()
                  }
               }
               scrollY = commentBlockScrollRange + lastCommentY
            } else {
               // Without a comment block, the view scrolls to the top.
               scrollY = 0
            }

            val binding: FragmentWorkorderActivityTabBinding? = fragment.binding
            if (binding != null) {
               val nestedScroll: NestedScrollView? = binding.nestedScroll
               if (nestedScroll != null) {
                  // smoothScrollTo animates rather than jumping, and it is skipped when the
                  // binding or the scroll view is null.
                  nestedScroll.smoothScrollTo(0, scrollY)
               }
            }

         }
      }
   }
}
