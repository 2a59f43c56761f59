// Stand-in for the Openpath mobile-access SDK's foreground service (its BLE reader scanning and cloud
// session can't be had here): it runs as a started service, is reachable through instance while it
// lives, and tracks the network state that decides whether logs may be uploaded.
package com.norvevik.mobileaccesscore;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

public class OpenpathForegroundService extends Service {

    /** The SDK's preferences file; each user has its own file named PREFERENCES_NAME + "-" + user. */
    public static final String PREFERENCES_NAME = "OpenpathPreferences";

    public static OpenpathForegroundService instance;

    private boolean online;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        onConnectivityChanged();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onConnectivityChanged() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        online = info != null && info.isConnected();
        OpenpathLogging.v("connectivity changed, online " + online);
    }

    public boolean canUploadLogs() {
        return online;
    }
}
