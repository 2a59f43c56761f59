package com.garlero.riseliving.ui.resident.automation.blubox

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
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
class BluboxHelper private constructor(private val context: Context) {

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

    /** Set when the stored credential must be made anew (the holder then resets the set-up). */
    var isResetCredentialNeeded = false
    /** Set when the BluBox session has expired and must be refreshed before the next step. */
    var isRefreshLoginRequired = false
    var mobileCredentialGenerated = false
    private var deviceStateReceiver: BroadcastReceiver? = null

    /** No credential on this phone yet: the state observer goes on to generate one. */
    fun verifyAvailableBluboxCredentials() {
        updateState("GENERATE_CREDENTIALS_PROGRESS")
    }

    /** Drops the stored credential; the state observer syncs the person cards again. */
    fun resetBluboxSetup() {
        isResetCredentialNeeded = false
        mobileCredentialGenerated = false
        updateState("RESET_CREDENTIAL")
    }

    /** Bluetooth turned on again while scanning: discovery restarts; turned off: it stops. */
    fun registerDeviceStateObserver() {
        if (deviceStateReceiver != null) return
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                when (intent?.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
                    BluetoothAdapter.STATE_ON -> if (bluboxScanning) updateState("RESTART_SCANNING")
                    BluetoothAdapter.STATE_OFF -> stopDeviceDiscovery()
                }
            }
        }
        deviceStateReceiver = receiver
        context.applicationContext.registerReceiver(receiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
    }

    fun startBluSDKService() {
        if (bluIdSDK == null) bluIdSDK = BluIDSDK()
    }

    /** The SDK is ready for this user; the set-up leaves IDEAL. */
    fun initializeBluboxSDK(activity: Activity) {
        Timber.d("BluboxHelper - initializeBluboxSDK - ${activity.localClassName}")
        updateState("SDK_INITIALIZED")
    }

    /** Doors open by a gesture near the reader, without a tap on the screen. */
    fun updateUserPreference() {
        bluIdSDK?.updateUserPreference(mapOf("gesture_unlock" to true))
    }

    fun startGestureBaseAuthentication() {
        bluIdSDK?.enableGestureUnlock(true)
    }

    companion object : SingletonHolder<BluboxHelper, Context>(::BluboxHelper)
}
