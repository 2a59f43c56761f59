// Stand-in for the Sollarix SDK's device control: sets a feature of a device in the signed-in user's
// home (a light, a lock, blinds' position, a thermostat's set point) and answers whether it was set.
package com.sollarix.core.repository.device

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.sollarix.core.external.SollarixCore
import com.sollarix.core.livedata.api.Resource

class DeviceRepository internal constructor(private val core: SollarixCore) {

    fun updateFeatureValue(featureId: Long, value: Float): LiveData<Resource<Boolean>> {
        val home = core.home
        val rooms = home?.value?.data
        if (rooms == null || rooms.none { room -> room.devices.any { device -> device.features.any { it.id == featureId } } }) {
            return MutableLiveData(Resource.error("Unknown feature", false))
        }
        home.value = Resource.success(rooms.map { room ->
            room.copy(devices = room.devices.map { device ->
                device.copy(features = device.features.map { if (it.id == featureId) it.copy(value = value) else it })
            })
        })
        return MutableLiveData(Resource.success(true))
    }
}
