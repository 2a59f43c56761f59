package com.garlero.riseliving.ui.common.beacon

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import timber.log.Timber

/**
 * The "Stop" action of the beacon scanning notification: stops scanning, which also ends the
 * foreground notification and unregisters the Bluetooth and location receivers.
 */
class BeaconForegroundServiceReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        Timber.d("BeaconForegroundServiceReceiver - onReceive - stopping beacon scanning")
        AltBeaconService.getInstance(context.applicationContext).stopBeaconScanning()
    }
}
