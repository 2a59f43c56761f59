package com.garlero.riseliving.ui.common.receiver

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.garlero.riseliving.ui.common.rxBus.Event
import com.garlero.riseliving.ui.common.rxBus.EventBus
import dagger.hilt.android.AndroidEntryPoint
import timber.log.Timber

/**
 * Registered while beacons are scanned. Tells the screens through the EventBus when Bluetooth is
 * switched on or off; the states in between are ignored.
 */
@AndroidEntryPoint(BroadcastReceiver::class)
class BluetoothBroadCastReceiver : Hilt_BluetoothBroadCastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        if (intent.action != BluetoothAdapter.ACTION_STATE_CHANGED) return
        val name = when (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
            BluetoothAdapter.STATE_ON -> Event.EVENT_BLUETOOTH_ON
            BluetoothAdapter.STATE_OFF -> Event.EVENT_BLUETOOTH_OFF
            else -> return
        }
        Timber.d("BluetoothBroadCastReceiver - onReceive - $name")
        EventBus.passEvent(Event().apply { event = name })
    }
}
