/*
 * Handles the "End Call" notification action as background work: it ends the call in the current
 * CallActivity if that activity is in front, declines the guest entry when a call room is
 * recorded, and then clears the call notification. Work is queued through enqueueWork under a
 * fixed job id.
 */
package com.garlero.riseliving.ui.resident.visitors.kiosk.videoCall.call

import android.content.Context
import android.content.Intent

import androidx.core.app.JobIntentService

import com.garlero.riseliving.App
import com.garlero.riseliving.ui.resident.visitors.kiosk.videoCall.CallNotificationHandler

import timber.log.Timber

class CallNotificationActionService : JobIntentService() {

    companion object {
        fun enqueueWork(context: Context, intent: Intent) {
            JobIntentService.enqueueWork(context, CallNotificationActionService::class.java, 1, intent)
        }
    }

    override fun onHandleWork(intent: Intent) {
        val action = intent.action
        Timber.d("CallNotificationActionService - onHandleIntent - action: ${intent.action}")
        // Any other action is only logged.
        if ("End Call" == action) {
            val mApp = applicationContext as? App
            val activity = mApp?.currentActivity
            if (activity is CallActivity) {
                activity.endCall()
            }
            // A null or empty room skips the decline.
            if (!CallNotificationHandler.getInstance(applicationContext).dataManager()?.callNotificationRoom.isNullOrEmpty()) {
                CallNotificationHandler.getInstance(applicationContext).declineGuestEntryByResident()
            }
            CallNotificationHandler.getInstance(applicationContext).endCallNotification()
        }
    }
}
