/*
 * Runnable whose id picks one of six actions on an untyped target, cast to the type each branch
 * expects. Id 0 attaches a database reload to a NetworkBoundResource's result, id 2 starts a new
 * Thread on access.m and stores it in h, id 3 backs out of a FormDetailsActivity that is not
 * finishing, and id 4 scrolls a task detail to the bottom. Any other id starts Bluetooth service
 * discovery at most once per handler.
 */
package app.callbacks

import android.bluetooth.BluetoothGatt
import android.view.View
import androidx.fragment.app.Fragment
import com.norvevik.mobileaccesscore.f0_2
import com.norvevik.mobileaccesscore.`f0_2$a`
import com.garlero.riseliving.ui.resident.forms.formsDetails.FormDetailsActivity
import com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.fragments.TaskDetailFragment
import no.nordicsemi.android.ble.BleManagerHandler
import no.nordicsemi.android.ble.`BleManagerHandler$2`

/** Task shared by several callers; [id] selects the work that runs. */
class PostedTask(val target: Any, val id: Int): Runnable {
    override fun run() {
        when (id) {
            0 -> {
                target as NetworkBoundResource<Any?, Any?>
                // This is the step ApiSuccessTask posts after saving, so fresh rows from the
                // database reach the result through DbReloadObserver.
                target.result.addSource(target.loadFromDb(), DbReloadObserver(target))
            }
            1 -> {
                Fragment.`$r8$lambda$fb2iz_9i_0AeQEy2DZBRxlwOv0g`(target as Fragment)
            }
            2->{
                val access: f0_2 = (target as `f0_2$a`).`val$a`
                val thread = Thread(access.m)
                // The thread is stored before it starts, so h already holds it once the thread
                // begins running.
                access.h = thread
                thread.start()
            }
            3-> {
                target as FormDetailsActivity
                if (!target.isFinishing) {
                    target.onBackPressed()
                }
            }
            4->{
                target as TaskDetailFragment
                target.run {
                    binding?.nestedScroll?.fullScroll(View.FOCUS_DOWN)
                }
            }
            else -> {
                val handler: BleManagerHandler = (target as `BleManagerHandler$2`).`this$0`
                val bluetoothGatt: BluetoothGatt? = handler.bluetoothGatt
                // Discovery is requested only when none has finished or been requested and a GATT
                // connection exists; setting the flag before the call stops a second run from
                // requesting again.
                if (!handler.servicesDiscovered && !handler.serviceDiscoveryRequested && bluetoothGatt != null) {
                    handler.serviceDiscoveryRequested = true
                    // Each message is logged only when its priority, 2 or 3, is at least
                    // minLogPriority; e.g. with minLogPriority 3 only the second line is logged.
                    if (2 >= handler.manager.minLogPriority) {
                        handler.manager.log(2, "Discovering services...")
                    }
                    if (3 >= handler.manager.minLogPriority) {
                        handler.manager.log(3, "gatt.discoverServices()")
                    }
                    bluetoothGatt.discoverServices()
                }
            }
        }
    }
}
