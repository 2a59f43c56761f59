/*
 * Runnable whose id picks one of six actions on a target cast to the type each branch needs. Id 0
 * attaches the database source to a NetworkBoundResource's result through ResultObserver id 0;
 * ApiResponseObserver posts this to the main thread for a loading response. Id 1 hides a list of
 * views, id 2 reports a query and its bound arguments to the statement's callback, and id 3
 * appends a loading row to a vendor list. Any other id starts Bluetooth service discovery behind
 * the same guard PostedTask uses.
 */
package app.callbacks

import android.bluetooth.BluetoothGatt
import android.view.View
import androidx.fragment.app.FragmentTransition
import androidx.room.QueryInterceptorStatement
import com.garlero.riseliving.ui.resident.concierge.home.view.ConciergeHomeAdapter
import com.twilio.video.Camera2Capturer
import no.nordicsemi.android.ble.BleManagerHandler
import no.nordicsemi.android.ble.`BleManagerHandler$2`

/** Task shared by several callers; [id] selects the work that runs. */
class QueuedTask(val target: Any, val id: Int) : Runnable {
    override fun run() {
        when (id) {
            0 -> {
                target as NetworkBoundResource<Any?, Any?>
                target.result.addSource(target.loadFromDb(), ResultObserver(target, 0));
            }
            1 -> FragmentTransition.setViewVisibility(target as ArrayList<View>, View.INVISIBLE)
            2 -> {
                val statement = target as QueryInterceptorStatement
                // The cached bind arguments are handed over as they stand, alongside the SQL text.
                val arguments: MutableList<Any?> = statement.mBindArgsCache

                statement.mQueryCallback.onQuery(statement.mSqlStatement, arguments)
            }
            3 -> {
                val holder = target as ConciergeHomeAdapter.ViewHolder

                holder.run {
                    // The loading item goes into both the holder's list and the bound item's list,
                    // and the adapter is told the last position was inserted; e.g. 5 vendors
                    // become 6 and position 5 is inserted.
                    vendorsList.add(loadingItem)
                    bindItem?.vendorsList?.add(loadingItem)
                    vendorAdapter?.notifyItemInserted(vendorsList.size - 1)
                }
                return
            }
            4 -> Camera2Capturer.`$r8$lambda$HeqkvviEVgW_Mc67fzf_7yTgnh0`(target as Camera2Capturer)
            else -> {
                val handler: BleManagerHandler = (target as `BleManagerHandler$2`).`this$0`
                val bluetoothGatt: BluetoothGatt? = handler.bluetoothGatt
                // Discovery runs at most once per handler while servicesDiscovered is false and a
                // GATT connection exists; the request flag is set before the call.
                if (!handler.servicesDiscovered && !handler.serviceDiscoveryRequested && bluetoothGatt != null) {
                    handler.serviceDiscoveryRequested = true
                    if (2 >= handler.manager.minLogPriority) {
                        handler.manager.log(2, "Discovering services...")
                    }
                    if (3 >= handler.manager.minLogPriority) {
                        handler.manager.log(3, "gatt.discoverServices()")
                    }
                    bluetoothGatt.discoverServices()
                }
                return
            }
        }

    }
}
