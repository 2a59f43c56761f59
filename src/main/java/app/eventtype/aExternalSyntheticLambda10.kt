/*
 * Holds one captured value and serves two callbacks with it: a LiveData function that posts a
 * successful Boolean resource, and a BLE callback that reports the captured device as ready.
 */
package app.eventtype

import android.bluetooth.BluetoothDevice
import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.sollarix.core.livedata.api.Resource
import no.nordicsemi.android.ble.BleManagerCallbacks
import no.nordicsemi.android.ble.BleManagerHandler

/**
 * Only one of the two methods fits a given instance, because each casts the same value to a
 * different type and the wrong cast throws.
 */
class aExternalSyntheticLambda10(val `f$0`: Any?) :
        Function<Boolean?, LiveData<Resource<Boolean>>>,
        BleManagerHandler.CallbackRunnable {
    override fun apply(data: Boolean?): LiveData<Resource<Boolean>> {
        val `$scenePreviewSubscription` = `f$0` as MutableLiveData<Resource<Boolean>>
        // postValue is used, so this can run off the main thread, and the same LiveData is
        // returned for chaining.
        `$scenePreviewSubscription`.postValue(Resource.b(data))
        return `$scenePreviewSubscription`
    }

    override fun run(bleManagerCallbacks: BleManagerCallbacks) {
        bleManagerCallbacks.onDeviceReady(`f$0` as BluetoothDevice)
    }
}
