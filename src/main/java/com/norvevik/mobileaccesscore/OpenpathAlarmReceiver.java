/*
 * Restarts the foreground access service when an alarm broadcast arrives. It reads the shared
 * preferences that the service also uses and does nothing if the stop-with-task flag is set or no
 * user opal is stored.
 */
package com.norvevik.mobileaccesscore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

public class OpenpathAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            OpenpathLogging.d("alarm receiver " + intent.getAction());
            // start foreground service
            SharedPreferences sharedPreferences = context.getSharedPreferences(OpenpathForegroundService.PREFERENCES_NAME, Context.MODE_PRIVATE);
            if (sharedPreferences.getBoolean("stop-with-task", false)) {
                // shouldn't be running anymore
                // turning off
                return;
            }
            // Prefers the active user opal and falls back to the older single userOpal entry; with
            // neither, there is no user to run for.
            String activeUserOpal = sharedPreferences.getString("activeUserOpal", null);
            if (activeUserOpal == null) {
                activeUserOpal = sharedPreferences.getString("userOpal", null);
                if (activeUserOpal == null) {
                    return;
                }
            }
            // From API 26 a background start must use startForegroundService, and the service must
            // then promote itself to the foreground.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(new Intent(context, OpenpathForegroundService.class));
            } else {
                context.startService(new Intent(context, OpenpathForegroundService.class));
            }
        } catch (Exception e) {
            // Any failure, such as the system refusing the start, is only logged, so onReceive
            // never throws.
            OpenpathLogging.e("got error starting foreground service " + e.getMessage());
        }
    }
}
