/*
 * Runs one of three background jobs picked by kind, with target and argument cast to that job's
 * types. Kind 0 stores an account response through the repository. Kind 1 executes a request on
 * the running thread and hands its result or its Auth0Exception to the callback on the main
 * thread. Any other kind runs a blocking Bluetooth LE scan without a filter for up to about 30
 * seconds, then may trigger the beacon manager's strategy failover. Because that scan sleeps in a
 * loop, this Runnable belongs on a worker thread.
 */
package account

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.le.BluetoothLeScanner
import android.content.Context
import android.os.Build
import com.auth0.android.Auth0Exception
import com.auth0.android.callback.Callback
import com.auth0.android.request.internal.BaseRequest
import com.sollarix.core.service.response.AccountResponse
import org.altbeacon.beacon.BeaconManager
import org.altbeacon.beacon.logging.LogManager
import org.altbeacon.beacon.service.IntentScanStrategyCoordinator
import org.altbeacon.beacon.service.`IntentScanStrategyCoordinator$runBackupScan$1$callback$1`
import org.altbeacon.beacon.service.ScanHelper

class ExternalSyntheticLambda12(
    val target: Any,
    val argument: Any?,
    val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val repository = target as AccountRepositoryImpl
                val accountBody = argument as AccountResponse
                repository.saveAccount(accountBody)
            }
            1 -> {
                val request = target as BaseRequest<Any?, Auth0Exception>
                val callback = argument as Callback<Any?, Auth0Exception>
                try {
                    // execute blocks until the request finishes; success is then delivered through
                    // a kind 1 Runnable of ExternalSyntheticLambda13 that calls onSuccess with the
                    // result.
                    val result = request.execute()
                    request.threadSwitcher.mainThread(ExternalSyntheticLambda13(callback, result, 1))
                } catch (e: Auth0Exception) {
                    // Only Auth0Exception is caught; any other exception leaves run on this
                    // thread, and the callback is never called.
                    request.threadSwitcher.mainThread { callback.onFailure(e) }
                }
            }
            else -> {
                val context = target as Context
                val coordinator = argument as IntentScanStrategyCoordinator
                val tag = IntentScanStrategyCoordinator.TAG
                LogManager.i(tag, "Starting backup scan")
                // A null adapter skips the scan, but the completion steps below still run.
                val adapter: BluetoothAdapter? = (context.getSystemService("bluetooth") as BluetoothManager).adapter
                // The 30000 ms limit is measured from this moment, which is taken before the
                // scanner is looked up.
                val currentTimeMillis = System.currentTimeMillis()
                if (adapter != null) {
                    val bluetoothLeScanner: BluetoothLeScanner? = adapter.bluetoothLeScanner
                    if (bluetoothLeScanner != null) {
                        val callback = `IntentScanStrategyCoordinator$runBackupScan$1$callback$1`(
                            coordinator,
                            bluetoothLeScanner
                        )
                        try {
                            bluetoothLeScanner.startScan(callback)
                            // Scan without a filter for up to 30 seconds, counting cycles that detect beacons
                            while (true) {
                                LogManager.d(tag, "Waiting for beacon detection...")
                                try {
                                    // Polls once a second; an interrupt only cuts that one sleep
                                    // short and does not end the loop.
                                    Thread.sleep(1000L)
                                } catch (e: InterruptedException) {
                                }
                                // The timeout is checked before detection on each pass; e.g. at
                                // 31000 ms elapsed the scanner is stopped and the loop exits
                                // without checking detections again.
                                if (System.currentTimeMillis() - currentTimeMillis > 30000L) {
                                    LogManager.d(tag, "Timeout running backup scan to look for beacons")
                                    bluetoothLeScanner.stopScan(callback)
                                    break
                                }
                                val scanHelper: ScanHelper = coordinator.scanHelper
                                if (scanHelper.anyBeaconsDetectedThisCycle()) {
                                    // After the first detection the two counts differ by one, so
                                    // this error is logged at most once per scan, and only if they
                                    // were equal when the scan started.
                                    if (coordinator.strategyFailureDetectionCount == coordinator.lastStrategyFailureDetectionCount) {
                                        LogManager.e(
                                            tag,
                                            "We have detected a beacon with the backup scan without a filter.  We never detected one with the intent scan with a filter.  This technique will not work."
                                        )
                                    }
                                    // Each poll that sees a detection raises the failure count by
                                    // one; e.g. counts 0 and 0 become last 0 and count 1, then
                                    // last 1 and count 2.
                                    coordinator.lastStrategyFailureDetectionCount = coordinator.strategyFailureDetectionCount
                                    coordinator.strategyFailureDetectionCount = coordinator.lastStrategyFailureDetectionCount + 1
                                }
                            }
                        } catch (e: IllegalStateException) {
                            // An IllegalStateException from starting or stopping the scan ends the
                            // loop early, and the completion steps still run.
                            LogManager.d(tag, "Bluetooth is off.  Cannot run backup scan")
                        } catch (e: NullPointerException) {
                            LogManager.e(tag, "NullPointerException. Cannot run backup scan", e)
                        }
                    } else {
                        LogManager.d(tag, "Cannot get scanner")
                    }
                }
                LogManager.d(tag, "backup scan complete")
                // Failover is requested only if the coordinator allows it and the failure count is
                // above zero, whether it was raised in this scan or earlier.
                if (coordinator.disableOnFailure && coordinator.strategyFailureDetectionCount > 0) {
                    BeaconManager.getInstanceForApplication(context).handleStategyFailover()
                }
                if (Build.VERSION.SDK_INT >= 26) {
                    // On API 26 and later an empty result list is processed, even after a skipped
                    // or failed scan.
                    coordinator.processScanResults(ArrayList())
                }
            }
        }
    }
}
