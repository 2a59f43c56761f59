/*
 * Handles system broadcasts for the access service. A connectivity change is passed to the running
 * service instance. Boot completion or an app update restarts the service, unless the
 * stop-with-task flag is set or no user opal is stored.
 */
package com.norvevik.mobileaccesscore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;

public class OpenpathBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // A broadcast without an action is ignored.
            if (intent.getAction() != null) {
                OpenpathLogging.v("received intent " + intent.getAction());
                if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    // The static instance is null when the service is not running; the change is
                    // then dropped rather than starting the service.
                    OpenpathForegroundService service = OpenpathForegroundService.instance;
                    if (service != null) { // Service must be started.
                        service.onConnectivityChanged();
                    }
                } else if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) ||
                        Intent.ACTION_MY_PACKAGE_REPLACED.equals(intent.getAction())) {
                    SharedPreferences sharedPreferences = context.getSharedPreferences(OpenpathForegroundService.PREFERENCES_NAME, Context.MODE_PRIVATE);
                    // Set when the service should stop with the task, so restarting after a reboot
                    // or update is skipped.
                    if (sharedPreferences.getBoolean("stop-with-task", false)) {
                        // shouldn't be running anymore
                        // turning off
                        return;
                    }
                    String activeUserOpal = sharedPreferences.getString("activeUserOpal", null);
                    if (activeUserOpal == null) {
                        // Falls back from the active opal to the older userOpal entry.
                        activeUserOpal = sharedPreferences.getString("userOpal", null);
                        if (activeUserOpal == null) {
                            return;
                        }
                    }
                    // API 26 and later need startForegroundService to start the service from the
                    // background.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(new Intent(context, OpenpathForegroundService.class));
                    } else {
                        context.startService(new Intent(context, OpenpathForegroundService.class));
                    }
                }
            }
        } catch (Exception e) {
            // Logs any failure, including a refused service start, so the receiver itself never
            // throws.
            OpenpathLogging.e("got error starting foreground service " + e.getMessage());
        }
    }
}
