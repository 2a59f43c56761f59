/*
 * Holds one captured object and serves five unrelated callback interfaces, each of which casts
 * that object to the one type it needs. An instance therefore works only for the callback that
 * matches the object it was built with; any other callback fails on its cast. A finished task
 * releases a wakeful intent. A permission result starts Dallanex BLE setup and either reports
 * success during a door-open or starts the integration. A card password edit updates the card
 * input data, a BLE packet write is logged, and a BLE request lazily installs a battery-level
 * notification callback.
 */
package com.norvevik.mobileaccesscore

import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.text.Editable
import androidx.lifecycle.MutableLiveData
import com.adyen.checkout.card.CardView
import com.adyen.checkout.components.ui.view.AdyenTextInputEditText
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.WakeLockHolder
import com.dallanex.kastlesdk.permission.KSPermissionsStatusCallback
import com.garlero.riseliving.ui.resident.automation.dallanex.DallanexHelper
import com.garlero.riseliving.ui.resident.automation.dallanex.viewModel.DallanexViewModel
import no.nordicsemi.android.ble.BleManager
import no.nordicsemi.android.ble.BleManagerHandler
import no.nordicsemi.android.ble.`BleManagerHandler$$ExternalSyntheticLambda26`
import no.nordicsemi.android.ble.ValueChangedCallback
import no.nordicsemi.android.ble.callback.BeforeCallback
import no.nordicsemi.android.ble.callback.WriteProgressCallback

/**
 * Shared callback holder: each callback casts the captured object to the type it serves.
 */
class ExternalLambda0(@JvmField val `f$0`: Any?) : AdyenTextInputEditText.Listener, OnCompleteListener<Any?>, WriteProgressCallback, KSPermissionsStatusCallback, BeforeCallback {

    // com.google.android.gms.tasks.OnCompleteListener
    override fun onComplete(task: Task<Any?>) {
        // The task's result and failure are never inspected, so success or failure both hand the
        // captured intent to completeWakefulIntent.
        WakeLockHolder.completeWakefulIntent(`f$0` as Intent)
    }

    // com.dallanex.kastlesdk.permission.KSPermissionsStatusCallback
    override fun onPermissionStatusUpdate(isGranted: Boolean, permissions: List<String>?) {
        val dallanexHelper = `f$0` as DallanexHelper
        dallanexHelper.logDallanexInfo("updateSDKPermissionResult - onRequestPermissionsResult, isGranted: " + isGranted + ", permissions: " + permissions)
        // initBLE runs before the grant check, so it also runs when permission is denied.
        dallanexHelper.initBLE()
        // When permission is denied, nothing more happens after the log line and initBLE.
        if (isGranted) {
            // During a door-open, a grant only reports BLE success to the observer and skips
            // initDallanexIntegration. If the view model or its LiveData is null, neither happens.
            if (dallanexHelper.dallanexState == "DOOR_OPEN_PROGRESS") {
                val dallanexViewModel: DallanexViewModel? = dallanexHelper.dallanexViewModel
                if (dallanexViewModel != null) {
                    val observeOnDallanexState: MutableLiveData<String>? = dallanexViewModel.observeOnDallanexState()
                    if (observeOnDallanexState != null) {
                        // postValue may be called from any thread; if several values are posted
                        // before the main thread delivers them, observers see only the last one.
                        observeOnDallanexState.postValue("DALLANEX_BLE_SUCCESS")
                        return
                    }
                    return
                }
                return
            }
            // Reached only when permission is granted and the state is anything other than
            // DOOR_OPEN_PROGRESS.
            dallanexHelper.initDallanexIntegration()
        }
    }

    // com.adyen.checkout.components.ui.view.AdyenTextInputEditText.Listener
    override fun onTextChanged(editable: Editable) {
        val cardView = `f$0` as CardView
        // Stores the whole current text on every edit, not the change since the previous edit.
        cardView.mCardInputData.setKcpCardPassword(editable.toString())
        // Runs after the store so the notification reflects the new password.
        cardView.notifyInputDataChanged()
        // Any error shown on the password field is cleared as soon as the user edits it, before
        // the new value is checked again.
        cardView.binding.textInputLayoutKcpCardPassword.setError(null)
    }

    // no.nordicsemi.android.ble.callback.WriteProgressCallback
    override fun onPacketSent(bluetoothDevice: BluetoothDevice, data: ByteArray?, index: Int) {
        // Logs only the chunk's byte count, for example 20 for a 20-byte packet; the bytes
        // themselves and the index are not logged.
        OpenpathLogging.v("reader " + (`f$0` as ReaderBleSession).label + " sent partial data " + data!!.size)
    }

    // no.nordicsemi.android.ble.callback.BeforeCallback
    override fun onRequestStarted(bluetoothDevice: BluetoothDevice) {
        val requestHandler: BleManagerHandler = (`f$0` as BleManager).requestHandler
        // The null check means the callback is installed once, and a callback that is already set
        // is kept across later requests.
        if (requestHandler.batteryLevelNotificationCallback == null) {
            requestHandler.batteryLevelNotificationCallback = ValueChangedCallback(requestHandler).with(`BleManagerHandler$$ExternalSyntheticLambda26`(requestHandler))
        }
    }
}
