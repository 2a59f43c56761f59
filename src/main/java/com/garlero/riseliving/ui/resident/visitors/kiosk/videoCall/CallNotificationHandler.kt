/*
 * Keeps one app-wide holder for the ringing kiosk call. showCallNotification copies the call's
 * data, stores its room and posts an ongoing full-screen notification under a fixed id. A decline
 * from the notification sends a rejection built from that stored data. notifyCallAcceptAndReject
 * clears the room and data and cancels the notification, but only when the answer belongs to the
 * ringing room. A bare endCallNotification only removes the notification.
 */
package com.garlero.riseliving.ui.resident.visitors.kiosk.videoCall

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.core.app.NotificationCompat
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.visitors.ConfirmGuestEntryByResidentRequest
import com.garlero.riseliving.models.resident.visitors.ConfirmGuestEntryByResidentResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.resident.visitors.kiosk.videoCall.call.CallActivity
import com.garlero.riseliving.ui.resident.visitors.kiosk.videoCall.receiver.CallNotificationReceiver
import com.garlero.riseliving.ui.util.data.DataManager
import retrofit2.Call
import timber.log.Timber

/**
 * Holds the incoming kiosk call: shows its notification (full screen, opening CallActivity, with an
 * "End Call" action), remembers the call's room in dataManager.callNotificationRoom and its data
 * (room_name, guest_name, twilio_access_token, guest_id, kiosk_id, service_id) for a decline from
 * the notification, and ends it again.
 */
class CallNotificationHandler private constructor(private val context: Context) {

    /**
     * Data of the ringing call; it is null when none is ringing or after an answer clears it.
     */
    private var callData: Bundle? = null

    /**
     * It is read on each use, so changes to App.dataManager are seen.
     */
    fun dataManager(): DataManager? = App.dataManager

    /**
     * Starts ringing for a call whose data are the extras CallActivity reads.
     */
    fun showCallNotification(data: Bundle) {
        // Bundle's copy constructor copies the entries, so later changes to the caller's bundle do
        // not alter the stored call.
        callData = Bundle(data)
        // notifyCallAcceptAndReject compares against this room to decide whether an answer ends
        // the current ring.
        dataManager()?.callNotificationRoom = data.getString("room_name")
        // The context is the application context, which can only start an activity in a new task.
        val callIntent = Intent(context, CallActivity::class.java).putExtras(data)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Both pending intents reuse the notification id as request code. FLAG_UPDATE_CURRENT then
        // replaces an earlier call's extras with the new call's.
        val openCall = PendingIntent.getActivity(context, CALL_NOTIFICATION_ID, callIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        // The broadcast goes to CallNotificationReceiver with ACTION_END_CALL, the action it
        // matches.
        val endCall = PendingIntent.getBroadcast(context, CALL_NOTIFICATION_ID,
            Intent(context, CallNotificationReceiver::class.java).setAction(ACTION_END_CALL),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from Android O. Creating an existing channel id again keeps that
        // channel, so this can run on every ring.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID,
                context.getString(R.string.visitor_incoming_call_channel), NotificationManager.IMPORTANCE_HIGH))
        }
        // Ongoing keeps the user from swiping the call away. The full-screen intent and the
        // content intent both open CallActivity with the call's extras.
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_push_notification)
            .setContentTitle(data.getString("guest_name"))
            .setContentText(context.getString(R.string.visitor_incoming_call))
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setOngoing(true)
            .setContentIntent(openCall)
            .setFullScreenIntent(openCall, true)
            .addAction(0, context.getString(R.string.visitor_end_call), endCall)
            .build()
        // The fixed id makes a new call replace any earlier call notification.
        manager.notify(CALL_NOTIFICATION_ID, notification)
    }

    /**
     * Only removes the notification; callData and the stored room stay as they were.
     */
    fun endCallNotification() {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.cancel(CALL_NOTIFICATION_ID)
    }

    /**
     * Declines the ringing call for the resident, as the call screen's decline button does.
     */
    fun declineGuestEntryByResident() {
        // With no ringing call, nothing is sent.
        val data = callData ?: return
        // confirmStatus false makes this a rejection; the ids come from the stored call's data.
        val request = ConfirmGuestEntryByResidentRequest().apply {
            confirmStatus = false
            guestId = data.getString("guest_id")
            kiosId = data.getString("kiosk_id")
            serviceId = data.getString("service_id")
            loggedInUserId = dataManager()?.userId
        }
        ApiHelper.enqueueWithRetry(App.serverResidentAPI.confirmGuestEntryByResident(request),
            object : OnCallbackListener<ConfirmGuestEntryByResidentResponse> {
                override fun onResponse(response: ConfirmGuestEntryByResidentResponse?) {
                    // Clears the state through the same path as an answer, for this call's room.
                    notifyCallAcceptAndReject(false, data.getString("room_name"))
                }

                override fun onFailure(call: Call<ConfirmGuestEntryByResidentResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                    // On failure the notification stays and callData is kept.
                    Timber.e("CallNotificationHandler - decline failed: ${errorModel?.errorResponse}")
                }
            })
    }

    /**
     * The resident answered the call of roomName: once answered, it no longer rings.
     */
    fun notifyCallAcceptAndReject(confirmStatus: Boolean, roomName: String?) {
        // A null roomName clears unconditionally. An answer for room "B" while room "A" rings
        // leaves A ringing.
        Timber.d("CallNotificationHandler - call of $roomName answered, confirmed: $confirmStatus")
        if (roomName == null || roomName == dataManager()?.callNotificationRoom) {
            dataManager()?.callNotificationRoom = null
            callData = null
            endCallNotification()
        }
    }

    /**
     * ACTION_END_CALL is both the notification action and the value CallNotificationReceiver
     * matches.
     */
    companion object {
        const val ACTION_END_CALL = "End Call"
        private const val CHANNEL_ID = "incoming_call"
        private const val CALL_NOTIFICATION_ID = 4040

        /**
         * Volatile makes the first, unlocked check see a fully published instance. The second
         * check inside synchronized stops two threads from each creating one.
         */
        @Volatile
        private var instance: CallNotificationHandler? = null

        fun getInstance(context: Context): CallNotificationHandler =
            instance ?: synchronized(this) {
                // Holding the application context keeps no activity alive through the singleton.
                instance ?: CallNotificationHandler(context.applicationContext).also { instance = it }
            }
    }
}
