/*
 * Runs one of three deferred jobs chosen by classId: saving a successful device response through
 * the repository, passing split info to a window-embedding listener's callback, or opening a BLE
 * GATT connection to the touring device and restarting the manager's disconnect timer.
 */
package app.device

import android.bluetooth.BluetoothDevice
import androidx.window.embedding.ExtensionEmbeddingBackend
import androidx.window.embedding.SplitInfo
import app.api.ApiSuccess
import com.sollarix.core.service.response.DeviceResponse
import com.dallanex.kastlesdk.DallanexManager
import com.dallanex.kastlesdk.telmetia.servercommand.KSTelmetiaNoTourGattCallback
import com.dallanex.kastlesdk.telmetia.touring.KSTelmetiaTouringDataModel
import com.dallanex.kastlesdk.telmetia.touring.KSTelmetiaTouringManager
import com.dallanex.kastlesdk.ble.KSBLEServiceEngine
import com.dallanex.kastlesdk.ble.util.KSBLEUtil

class ServiceRunnable(
    private val first: Any,
    private val second: Any,
    private val classId: Int
) : Runnable {

    override fun run() {
        when (classId) {
            0 -> (first as DeviceRepositoryImpl).saveDeviceAndFeatures((second as ApiSuccess<DeviceResponse>).data)
            1 -> (first as ExtensionEmbeddingBackend.SplitListenerWrapper).callback.accept(second as List<SplitInfo>)
            else -> {
                val manager = first as KSTelmetiaTouringManager
                // The device is looked up by the hardware address of the touring model's BLE
                // device. A null lookup or a missing app context skips the connection, but the
                // timer is still reset.
                var aBluetoothDevice: BluetoothDevice? =
                    KSBLEUtil.fetchBluetoothDeviceInstance(
                        KSTelmetiaTouringDataModel.getInstance().getBLEDevice().getHardwareAddress()
                    )

                val context = DallanexManager.getInstance().getAppContext()
                if (context != null && aBluetoothDevice != null) {
                    KSBLEServiceEngine.getInstance().setConnectionInProgress(true)
                    // autoConnect is false and the transport is LE, so this is a direct connection
                    // attempt whose events go to the given callback.
                    aBluetoothDevice.connectGatt(
                        context, false, second as KSTelmetiaNoTourGattCallback, BluetoothDevice.TRANSPORT_LE
                    )
                }
                // An existing disconnect timer is cancelled and cleared before a new one is
                // scheduled, so the old timer does not fire as well as the new one.
                manager.run {mDisconnectTimerTask?.let {
                    it.cancel()
                    mDisconnectTimerTask = null
                }
                scheduleDisconnectTimerTask()}
            }
        }
    }
}
