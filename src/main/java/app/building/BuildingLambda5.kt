/*
 * Acts as a payload action factory, a LiveData mapping function and a BLE callback runnable over
 * one captured value. create builds an action with the captured PayloadsPullActionFactory and
 * wraps it in decorators. apply formats a building resource into the manager-name stream that
 * BuildingLambda1 switches to. run reports the captured device as disconnected.
 */
@file:Suppress("UNCHECKED_CAST")

package app.building

import android.bluetooth.BluetoothDevice
import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.telmetia.accesssdk.actions.AlAnalyticsDecorator
import com.telmetia.accesssdk.actions.AlCacheMemoryDecorator
import com.telmetia.accesssdk.actions.AlCacheStorageDecorator
import com.telmetia.accesssdk.actions.AlImmutablePayloadsPullRequest
import com.telmetia.accesssdk.actions.PayloadsPullActionFactory
import com.telmetia.accesssdk.actions.factories.interfaces.Factory
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.livedata.api.Status
import com.sollarix.core.model.building.Building
import no.nordicsemi.android.ble.BleManagerCallbacks
import no.nordicsemi.android.ble.BleManagerHandler

class BuildingLambda5(val first: Any?) :
    Factory<Any?, Any?>, BleManagerHandler.CallbackRunnable, Function<Any?, LiveData<Any?>> {

    override fun create(input: Any?): Any? {
        val alImmutablePayloadsPullRequest = input as AlImmutablePayloadsPullRequest
        // Decorators nest inside out: analytics wraps the raw action, the storage cache wraps
        // that, and the memory cache is outermost.
        return AlCacheMemoryDecorator(
            AlCacheStorageDecorator(
                AlAnalyticsDecorator((first as PayloadsPullActionFactory).create(alImmutablePayloadsPullRequest))
            )
        )
    }

    override fun apply(input: Any?): LiveData<Any?> {
        val managerResource = input as Resource<*>
        val managerName = first as MutableLiveData<Any?>
        val building = managerResource.data as Building?
        val newValue: Any?
        if (managerResource.status == Status.SUCCESS && building != null) {
            // First and last names are joined by one space, e.g. "A" and "B" give "A B"; a null
            // part appears as the text null.
            newValue = Resource.success(building.managerFirstName + " " + building.managerLastName)
        } else {
            // A LOADING resource, or a SUCCESS without a building, leaves the value untouched and
            // returns the same LiveData.
            if (managerResource.status != Status.ERROR) {
                return managerName
            }
            newValue = Resource.error(
                managerResource.message, null, managerResource.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE
            )
        }
        managerName.value = newValue
        return managerName
    }

    override fun run(callbacks: BleManagerCallbacks) {
        callbacks.onDeviceDisconnected(first as BluetoothDevice)
    }
}
