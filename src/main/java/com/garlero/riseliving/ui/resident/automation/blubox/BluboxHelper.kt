package com.garlero.riseliving.ui.resident.automation.blubox

import android.content.Context
import com.garlero.riseliving.ui.resident.automation.blubox.model.BluBoxDeviceInformation
import com.garlero.riseliving.ui.resident.automation.blubox.model.DeviceDiscoveryData
import com.garlero.riseliving.ui.resident.automation.blubox.viewmodel.BluboxViewModel
import com.garlero.riseliving.utils.SingletonHolder
import com.tordafen.BluIDSDK.BluIDSDK
import timber.log.Timber

/**
 * Runs the BluBox mobile-key flow for the whole app (one instance per application context): keeps
 * its state and posts it to the current BluboxViewModel, scans for readers in range and opens them
 * through the BluID SDK.
 */
class BluboxHelper private constructor(context: Context) {

    var bluIdSDK: BluIDSDK? = BluIDSDK()
    private var bluboxViewModel: BluboxViewModel? = null

    /** IDEAL until set-up starts; then e.g. SCANNING_PROGRESS, SCANNING_FAILED, RESTART_SCANNING. */
    var bluboxCurrentState: String = "IDEAL"
        private set
    var bluboxScanning = false

    fun updateBluboxViewModel(bluboxViewModel: BluboxViewModel?) {
        this.bluboxViewModel = bluboxViewModel
    }

    fun updateState(state: String) {
        Timber.d("BluboxHelper, state: $state")
        bluboxCurrentState = state
        bluboxViewModel?.observeOnBluboxState()?.postValue(state)
    }

    /** One discovery round; its outcome (and the doors found) goes to mutableDeviceDiscoveryData. */
    fun scanDevices() {
        val sdk = bluIdSDK ?: return
        sdk.startDeviceDiscovery { found ->
            val doors = ArrayList(found.map { id -> BluBoxDeviceInformation().apply { deviceId = id } })
            if (doors.isEmpty()) updateState("SCANNING_FAILED")
            bluboxViewModel?.mutableDeviceDiscoveryData?.postValue(
                DeviceDiscoveryData(if (doors.isEmpty()) "NO_DEVICE_FOUND" else "DEVICE_FOUND", doors)
            )
        }
    }

    fun stopDeviceDiscovery() {
        bluboxScanning = false
        bluIdSDK?.stopDeviceDiscovery()
    }

    fun unlockDevice(deviceInformation: BluBoxDeviceInformation, onResult: (Boolean, String?) -> Unit) {
        val sdk = bluIdSDK ?: return onResult(false, null)
        sdk.unlock(deviceInformation.deviceId, onResult)
    }

    companion object : SingletonHolder<BluboxHelper, Context>(::BluboxHelper)
}
