/*
 * Posts a short-lived, high-importance local notification with the given text. Its icon, title and
 * colour come from values stored in KSSharedPrefsNFCUtil, with bundled drawable and colour
 * resources as fallbacks. showLocalNotification runs in a fixed order: it registers the channel,
 * builds the notification, clears this app's existing notifications, posts the new one, and
 * schedules its removal on the main looper one second later.
 */
package com.dallanex.nfcsdk.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.res.Resources
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.dallanex.kastlesdk.R
import com.dallanex.nfcsdk.logger.NFCLogger
import com.dallanex.nfcsdk.preferences.KSSharedPrefsNFCUtil

object Utility {
    /**
     * With a null context the method only logs and returns, so nothing is shown.
     */
    fun showLocalNotification(content: String?, context: Context?) {
        val tag = Utility::class.simpleName + " : showLocalNotification"
        if (context == null) {
            NFCLogger.i(tag, "context found null.")
            return
        }

        //create notification
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The channel id string is repeated in the channel, the builder and setChannelId, and all
        // three must stay equal so the notification goes to the channel created here.
        val name: CharSequence = "com.dallanex.nfcsdk.nfc_notification"
        val description = "Scan errors"
        val importance = NotificationManager.IMPORTANCE_HIGH
        val mChannel = NotificationChannel("com.dallanex.nfcsdk.nfc_notification_id", name, importance)
        mChannel.description = description
        mChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        // A null sound keeps the channel silent even though its importance is high.
        mChannel.setSound(null, null)
        // Creating a channel whose id already exists does not fail, so registering it on every
        // call is allowed.
        notificationManager.createNotificationChannel(mChannel)
        val notificationBuilder = NotificationCompat.Builder(context, "com.dallanex.nfcsdk.nfc_notification_id")
                .setOngoing(false)
        val notificationSmallIcon = KSSharedPrefsNFCUtil.notificationSmallIconResId
        var isExist = false
        // A stored id of 0 means no custom icon. A non-zero id counts only if getResourceName
        // resolves it. Otherwise NotFoundException is caught and isExist stays false.
        if (notificationSmallIcon != 0) {
            try {
                val resourceName = context.resources.getResourceName(notificationSmallIcon)
                if (resourceName != null) {
                    isExist = true
                }
            } catch (ex: Resources.NotFoundException) {
                NFCLogger.e(Utility::class.java.name, "Resource does not exist.")
            }
        }
        Utility::class.simpleName?.let {
            NFCLogger.i(it, "getNotificationSmallIconResId: $notificationSmallIcon , isExist : $isExist")
        }
        // Without a valid custom icon, the bundled transparent NFC icon is used.
        notificationBuilder.setSmallIcon(if (!isExist) R.drawable.ic_nfc_ble_notification_transparent else notificationSmallIcon)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setChannelId("com.dallanex.nfcsdk.nfc_notification_id")
        Utility::class.simpleName?.let {
            NFCLogger.i(it, "getNotificationContentTitle: " + KSSharedPrefsNFCUtil.notificationContentTitle)
        }
        // A null or empty stored title falls back to the app's label from its ApplicationInfo.
        notificationBuilder.setContentTitle(if (TextUtils.isEmpty(KSSharedPrefsNFCUtil.notificationContentTitle)) context.applicationInfo.loadLabel(context.packageManager) else KSSharedPrefsNFCUtil.notificationContentTitle)
                .setContentText(content)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        Utility::class.simpleName?.let {
            NFCLogger.i(it, "getNotificationColor: " + KSSharedPrefsNFCUtil.getIsNotificationColorConfigured())
        }
        // The configured flag, not the stored colour value, decides whether the stored colour is
        // used. Otherwise the bundled nfc_notification_color resource applies.
        val notificationColor = if (!KSSharedPrefsNFCUtil.getIsNotificationColorConfigured()) ContextCompat.getColor(context, R.color.nfc_notification_color) else KSSharedPrefsNFCUtil.notificationColor
        val notification = notificationBuilder.setColor(notificationColor).setAutoCancel(false).build()
        // cancelAll removes every notification this app has posted, not only earlier ones from
        // this method.
        notificationManager.cancelAll()
        // The millisecond time truncated to Int keeps only its low 32 bits and may be negative.
        // The delayed cancel below reuses this id.
        val notificationId = System.currentTimeMillis().toInt()
        // The runnable posted next looks up the NotificationManager again from the captured
        // context and cancels exactly this id after 1000 ms on the main looper.
        notificationManager.notify(notificationId, notification)
        // Remove old notification from statusbar after 1 sec
        Handler(Looper.getMainLooper()).postDelayed({
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(notificationId)
        }, 1000)
        NFCLogger.i(tag, "NFC local notification created.")
    }
}
