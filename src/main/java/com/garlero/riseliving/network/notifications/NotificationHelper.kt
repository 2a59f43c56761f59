/*
 * Builds and posts the app's notifications through NotificationManager. An instance keeps the id
 * of one call notification so that it can cancel it later, while the companion posts push
 * notifications and plays sounds. Both paths first make sure a channel exists on Android 8 and
 * above, then build with NotificationCompat and attach a PendingIntent keyed by the notification
 * id. A channel's sound cannot change once the channel is created, so the channel id records the
 * sound choice, and createChannel never alters an existing channel.
 */
package com.garlero.riseliving.network.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.util.data.DBHelper

/**
 * Shows the app's notifications. An instance owns one call notification (ringing or ongoing);
 * the companion posts push-style notifications and plays notification sounds.
 */
class NotificationHelper {
    /**
     * Zero until createCallNotification runs. removeCallNotification cancels whichever id was
     * stored last, so one instance tracks a single call notification at a time.
     */
    private var callNotificationId = 0

    /**
     * A ringing call notification (with the ringtone) until the call connects, then a silent
     * ongoing one. Tapping it opens intent.
     */
    fun createCallNotification(
        context: Context,
        notificationId: Int,
        title: String?,
        message: String?,
        intent: Intent,
        isCallConnected: Boolean
    ) {
        callNotificationId = notificationId
        // The ringing and silent states use separate channels because a channel's sound cannot
        // change once created. A connected call goes to ongoing_call with no sound; otherwise it
        // goes to incoming_call with the default ringtone.
        val channelId = if (isCallConnected) CHANNEL_ONGOING_CALL else CHANNEL_INCOMING_CALL
        val sound = if (isCallConnected) null else RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
        val channelName = context.getString(
            if (isCallConnected) R.string.notification_channel_ongoing_call else R.string.notification_channel_incoming_call
        )
        createChannel(context, channelId, channelName, sound)
        val builder = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.drawable.ic_push_notification)
            .setContentTitle(title)
            .setContentText(message)
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setOngoing(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(pendingIntent(context, notificationId, intent))
        // On Android 8 and above the channel's sound is what plays. The builder's sound matters
        // only on older versions, and a connected call sets none.
        if (sound != null) builder.setSound(sound)
        // Posting again with the same id replaces the notification, so a ringing notification
        // turns into the ongoing one when the caller reuses its id after connecting.
        notificationManager(context).notify(notificationId, builder.build())
    }

    fun removeCallNotification(context: Context) {
        notificationManager(context).cancel(callNotificationId)
    }

    companion object {
        private const val CHANNEL_INCOMING_CALL = "incoming_call"
        private const val CHANNEL_ONGOING_CALL = "ongoing_call"
        private const val CHANNEL_GENERAL = "general"

        /** The app's local data, handed over by receivers that post notifications outside an activity. */
        var dbHelper: DBHelper? = null
            /**
             * Anyone can read it, but it is written only through setDBHelper.
             */
            private set

        fun setDBHelper(helper: DBHelper) {
            dbHelper = helper
        }

        /**
         * Posts a notification in the channel named after notificationType. Tapping it starts the
         * app with is_open_from_push and the push data's fields as extras. The sound is the raw
         * resource soundName when isCustomSound is set and it exists, else the default one.
         */
        fun createNotification(
            context: Context,
            pushNotificationData: PushNotificationData?,
            notificationId: Int,
            title: String?,
            message: String?,
            notificationType: String?,
            soundName: String,
            isCustomSound: Boolean
        ) {
            val sound = soundUri(context, isCustomSound, soundName)
            // A null or empty type falls back to the general channel.
            val channelName = if (notificationType.isNullOrEmpty()) CHANNEL_GENERAL else notificationType
            // For example, type visitor with custom sound chime gives channel visitor_chime, and
            // without the custom sound it gives visitor. The name goes into the id even when no
            // raw resource called chime exists, and that channel then gets the default sound.
            val channelId = if (isCustomSound && soundName.isNotEmpty()) "${channelName}_$soundName" else channelName
            createChannel(context, channelId, channelName, sound)
            val intent = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: Intent()
            // NEW_TASK lets this start from a non-activity context such as a receiver. CLEAR_TOP
            // finishes the activities above an existing instance of the launched one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra("is_open_from_push", true)
            intent.putExtra("notification_type", notificationType)
            // The service, category and state extras are added only when push data is given. The
            // notification_type extra is always added, even when it is null.
            pushNotificationData?.let {
                intent.putExtra("service_id", it.serviceId)
                intent.putExtra("services_category_id", it.servicesCategoryId)
                intent.putExtra("state_id", it.stateId)
            }
            // BigTextStyle shows the whole message when the notification is expanded, and
            // auto-cancel removes it when tapped.
            val notification = NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_push_notification)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setSound(sound)
                .setContentIntent(pendingIntent(context, notificationId, intent))
                .build()
            notificationManager(context).notify(notificationId, notification)
        }

        /**
         * Plays a notification sound once, chosen as in createNotification.
         */
        fun playMusic(context: Context, isCustomSound: Boolean, soundName: String) {
            // getRingtone may return null, in which case nothing plays.
            RingtoneManager.getRingtone(context, soundUri(context, isCustomSound, soundName))?.play()
        }

        private fun soundUri(context: Context, isCustomSound: Boolean, soundName: String): Uri {
            if (isCustomSound && soundName.isNotEmpty()) {
                // getIdentifier returns 0 when no raw resource has that name, which drops through
                // to the default notification sound.
                val resId = context.resources.getIdentifier(soundName, "raw", context.packageName)
                if (resId != 0) {
                    return Uri.parse("${ContentResolver.SCHEME_ANDROID_RESOURCE}://${context.packageName}/$resId")
                }
            }
            return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        }

        private fun createChannel(context: Context, channelId: String, channelName: String, sound: Uri?) {
            // Channels exist only from Android 8 on. Older versions take sound and priority from
            // the builder instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
            val manager = notificationManager(context)
            // An existing channel is left as it is, so its first name and sound stay even when
            // later calls pass different ones.
            if (manager.getNotificationChannel(channelId) != null) return
            val channel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH)
            channel.setSound(sound, AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build())
            manager.createNotificationChannel(channel)
        }

        /**
         * The notification id serves as the request code, so each id keeps its own PendingIntent.
         * FLAG_UPDATE_CURRENT swaps in the new extras when an id is reused, and FLAG_IMMUTABLE is
         * required from Android 12.
         */
        private fun pendingIntent(context: Context, requestCode: Int, intent: Intent): PendingIntent =
            PendingIntent.getActivity(
                context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

        private fun notificationManager(context: Context) =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }
}
