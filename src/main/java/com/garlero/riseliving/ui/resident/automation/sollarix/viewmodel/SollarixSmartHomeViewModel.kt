package com.garlero.riseliving.ui.resident.automation.sollarix.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import com.garlero.riseliving.ui.resident.automation.sollarix.SollarixHelper
import com.garlero.riseliving.ui.resident.automation.sollarix.model.SollarixRoom
import com.garlero.riseliving.ui.resident.automation.sollarix.model.SollarixSmartDevice
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.model.device.DeviceCategory
import com.sollarix.core.model.device.DeviceWithFeatures
import com.sollarix.core.model.feature.Feature
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * The smart home's list: the authorized user's rooms from the Sollarix SDK, each a header row
 * followed by a row per device, and a light, lock or blinds switched through the SDK.
 */
@HiltViewModel
class SollarixSmartHomeViewModel @Inject constructor(application: Application) : AndroidViewModel(application) {

    private val sollarixCore = SollarixHelper.getInstance(application).sollarixCore

    /** The rows, made again each time the SDK's rooms change. */
    fun getRooms(): LiveData<Resource<List<SollarixRoom>>> =
        sollarixCore.roomRepository.getRooms().map { resource ->
            Resource(resource.status, resource.data?.flatMap { roomWithDevices ->
                val roomId = roomWithDevices.room.id.toString()
                val header = SollarixRoom().apply {
                    this.roomId = roomId
                    roomName = roomWithDevices.room.name
                    isRoomHeader = true
                }
                listOf(header) + roomWithDevices.devices.map { device ->
                    SollarixRoom().apply {
                        this.roomId = roomId
                        roomName = roomWithDevices.room.name
                        sollarixSmartDevice = toSmartDevice(roomId, device)
                    }
                }
            }, resource.message)
        }

    /** Turns a light on or off, unlocks or locks a lock, opens or closes blinds. */
    fun switchDevice(device: SollarixSmartDevice): LiveData<Resource<Boolean>>? {
        val (feature, activeValue) = device.sollarixDeviceFeature?.let { switchFeature(it) } ?: return null
        return sollarixCore.deviceRepository.updateFeatureValue(feature.id, if (device.activeState) 1f - activeValue else activeValue)
    }

    private fun toSmartDevice(roomId: String, device: DeviceWithFeatures) = SollarixSmartDevice().apply {
        this.roomId = roomId
        deviceId = device.device.id.toString()
        deviceName = device.device.name
        category = device.device.category?.toString()
        sollarixDeviceFeature = device
        isDeviceTypeLight = device.features.any { it.isLight() }
        activeState = if (device.device.category == DeviceCategory.THERMOSTAT) {
            getThermostatCurrentMode() != "Off"
        } else {
            // Active (on, unlocked, open) unless the feature holds its inactive value.
            switchFeature(device)?.let { (feature, activeValue) -> feature.value != null && feature.value != 1f - activeValue } ?: false
        }
    }

    /** The feature that a tap switches, with its value while the device is active; inactive is 1 minus it. */
    private fun switchFeature(device: DeviceWithFeatures): Pair<Feature, Float>? =
        when (device.device.category) {
            DeviceCategory.LOCK -> device.features.find { it.featureTypeName == "Lock" }?.to(0f)
            DeviceCategory.BLINDS -> device.features.find { it.featureTypeName == "Position" }?.to(0f)
            else -> device.features.find { it.isLight() }?.to(1f)
        }
}
