/*
 * Builds the low-priority "unlock" notification. On Android O and later, it first registers a
 * notification channel with that ID. notificationBuilder supplies the app's icon color and small
 * icon, and create() adds the title text, alert-once behavior and secret lock-screen visibility.
 */
package com.garlero.riseliving.ui.resident.automation.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.garlero.riseliving.R;
import com.garlero.riseliving.utils.FlavorUtil;

import java.util.Objects;

public final class UnlockNotification {

    public static final String CHANNEL_ID = "unlock";

    public static Notification create(Context context) {
        // Notification channels exist only from API 26 on; earlier versions ignore the channel ID
        // on the builder.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(
                    CHANNEL_ID,
                    context.getString(R.string.notification_channel_name_informative),
                    NotificationManager.IMPORTANCE_LOW);
            // The channel is registered again on every call; creating a channel whose ID already
            // exists keeps its importance. If NotificationManager is unavailable, requireNonNull
            // throws a NullPointerException.
            Objects.requireNonNull(context.getSystemService(NotificationManager.class)).createNotificationChannel(notificationChannel);
        }

        // setOnlyAlertOnce stops sound or vibration when an existing notification is updated, and
        // VISIBILITY_SECRET keeps it off the lock screen.
        return notificationBuilder(context, CHANNEL_ID)
                .setContentTitle(context.getString(R.string.unlock_notification_title))
                .setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(context.getString(R.string.unlock_notification_title)))
                .setOnlyAlertOnce(true)
                .setVisibility(NotificationCompat.VISIBILITY_SECRET)
                .build();
    }

    /**
     * Gives every notification built here the same color and small icon; the caller supplies the
     * channel ID and the content.
     */
    public static NotificationCompat.Builder notificationBuilder(Context context, String channelId) {
        return new NotificationCompat.Builder(context, channelId).setColor(FlavorUtil.INSTANCE.getNotificationIconColor(context)).setSmallIcon(R.drawable.ic_push_notification);
    }
}
