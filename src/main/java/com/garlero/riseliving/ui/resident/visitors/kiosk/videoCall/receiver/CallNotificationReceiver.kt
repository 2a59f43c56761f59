/*
 * Routes two actions. The notification's End Call goes to CallNotificationActionService. An
 * incoming kiosk call shows the ringing notification only for an active resident. Other actions
 * are ignored.
 */
package com.garlero.riseliving.ui.resident.visitors.kiosk.videoCall.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.garlero.riseliving.ui.resident.visitors.kiosk.videoCall.CallNotificationHandler
import com.garlero.riseliving.ui.resident.visitors.kiosk.videoCall.call.CallNotificationActionService
import com.garlero.riseliving.ui.util.data.DataManager
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * Receives the kiosk call notification's actions: "End Call" is handed to
 * CallNotificationActionService; an incoming call (ACTION_INCOMING_CALL, the call's data as extras)
 * starts ringing for a signed-in resident.
 */
@AndroidEntryPoint(BroadcastReceiver::class)
class CallNotificationReceiver : Hilt_CallNotificationReceiver() {

    /**
     * Filled by Hilt during super.onReceive, so it must not be read before that call.
     */
    @Inject
    lateinit var dataManager: DataManager

    override fun onReceive(context: Context, intent: Intent) {
        // Hilt's generated base injects dataManager here, so this call must come first.
        super.onReceive(context, intent)
        when (intent.action) {
            CallNotificationHandler.ACTION_END_CALL -> CallNotificationActionService.enqueueWork(context, intent)
            // An isActive of null counts as inactive; both conditions must hold or the call is
            // dropped.
            ACTION_INCOMING_CALL -> if (dataManager.isActive == true && dataManager.isResident) {
                // An intent without extras shows nothing.
                intent.extras?.let { CallNotificationHandler.getInstance(context).showCallNotification(it) }
            }
        }
    }

    companion object {
        /**
         * Senders of an incoming call must use exactly this action string.
         */
        const val ACTION_INCOMING_CALL = "com.garlero.riseliving.INCOMING_KIOSK_CALL"
    }
}
