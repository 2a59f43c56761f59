/*
 * Like the other holders, casts one captured object to whatever each callback needs. The Task
 * continuation copies a task's outcome into a TaskCompletionSource. A scroll on the elevator
 * number picker opens the current-floor zoom dialog. A completed BLE request logs that battery
 * notifications were disabled, and a packet write is logged. A shared-elements signal is passed on
 * to the platform listener.
 */
package com.norvevik.mobileaccesscore

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.res.Resources
import androidx.core.app.ActivityCompat
import androidx.core.app.SharedElementCallback
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.crashlytics.internal.common.Utils
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.resident.schindler.CurrentFloorSelectedListener
import com.garlero.riseliving.ui.resident.schindler.CurrentFloorZoomFragment
import com.garlero.riseliving.ui.resident.schindler.ElevatorFragment
import com.garlero.riseliving.utils.MaterialNumberPicker
import no.nordicsemi.android.ble.BleManager
import no.nordicsemi.android.ble.callback.SuccessCallback
import no.nordicsemi.android.ble.callback.WriteProgressCallback
import java.util.UUID
import java.util.concurrent.ExecutorService

/**
 * Shared callback holder: each callback casts the captured object to the type it serves.
 */
class ExternalLambda2(@JvmField val `f$0`: Any?) : SharedElementCallback.OnSharedElementsReadyListener, Continuation<Any?, Any?>, WriteProgressCallback, MaterialNumberPicker.OnScrollListener, SuccessCallback {

    // androidx.core.app.SharedElementCallback.OnSharedElementsReadyListener
    override fun onSharedElementsReady() {
        (`f$0` as android.app.SharedElementCallback.OnSharedElementsReadyListener).onSharedElementsReady()
    }

    // com.google.android.gms.tasks.Continuation
    override fun then(task: Task<Any?>): Any? {
        val taskCompletionSource = `f$0` as TaskCompletionSource<Any?>
        if (task.isSuccessful) {
            // On success the result is copied as is, including a null result.
            taskCompletionSource.setResult(task.result)
            return null
        }
        // If the task failed but carries no exception, the source is never settled and anything
        // waiting on its task stays pending.
        val exception = task.exception ?: return null
        taskCompletionSource.setException(exception)
        // This continuation always returns null; the real outcome reaches callers only through the
        // completion source.
        return null
    }

    // com.garlero.riseliving.utils.MaterialNumberPicker.OnScrollListener
    override fun onScrollStateChange(view: MaterialNumberPicker, scrollState: Int) {
        val fragment = `f$0` as ElevatorFragment
        // Together with the isVisible check, this stops a second scroll from showing the dialog
        // again while it is already up. scrollState is not checked, so any state change can open
        // it.
        if (fragment.currentFloorZoomFragment.isAdded) {
            return
        }
        val currentFloorZoomFragment: CurrentFloorZoomFragment = fragment.currentFloorZoomFragment
        if (currentFloorZoomFragment.isVisible) {
            return
        }
        // Without a context the title string is null, but it is still passed on and the dialog is
        // still shown.
        val context: Context? = fragment.context
        val resources: Resources? = context?.resources
        val string: String? = resources?.getString(R.string.elevator_access_current_floor)
        // Receives the same terminalNameList that ExternalLambda3's format uses to label picker
        // values.
        currentFloorZoomFragment.setListener(string, fragment.terminalNameList, CurrentFloorSelectedListener(fragment))
        currentFloorZoomFragment.show(fragment.childFragmentManager, "CurrentFloorZoomFragment")
    }

    // no.nordicsemi.android.ble.callback.SuccessCallback
    override fun onRequestCompleted(bluetoothDevice: BluetoothDevice) {
        (`f$0` as BleManager).log(4, "Battery Level notifications disabled")
    }

    // no.nordicsemi.android.ble.callback.WriteProgressCallback
    override fun onPacketSent(bluetoothDevice: BluetoothDevice, data: ByteArray?, index: Int) {
        // Logs only the packet's byte count and the session label, the same as
        // ExternalLambda0.onPacketSent.
        OpenpathLogging.v("reader " + (`f$0` as ReaderBleSession).label + " sent partial data " + data!!.size)
    }
}
