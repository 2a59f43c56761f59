/*
 * Turns each provider change into one EventBus event. Location counts as on when either the GPS or
 * the network provider is enabled.
 */
package com.garlero.riseliving.ui.common.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import com.garlero.riseliving.ui.common.rxBus.Event
import com.garlero.riseliving.ui.common.rxBus.EventBus
import dagger.hilt.android.AndroidEntryPoint
import timber.log.Timber

/**
 * Registered while beacons are scanned. When the location providers change, tells the screens
 * through the EventBus whether location is now on or off.
 */
@AndroidEntryPoint(BroadcastReceiver::class)
class GPSLocationReceiver : Hilt_GPSLocationReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        // Any other action is ignored and sends nothing.
        if (intent.action != LocationManager.PROVIDERS_CHANGED_ACTION) return
        // If the system service is missing, no event is sent.
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return
        // For example, with GPS off and network on, the result is true and EVENT_GPS_LOCATION_ON
        // is sent.
        val isOn = manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
            manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        val name = if (isOn) Event.EVENT_GPS_LOCATION_ON else Event.EVENT_GPS_LOCATION_OFF
        Timber.d("GPSLocationReceiver - onReceive - $name")
        EventBus.passEvent(Event().apply { event = name })
    }
}
