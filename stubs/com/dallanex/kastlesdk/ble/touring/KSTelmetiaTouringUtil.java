// Stand-in for the Dallanex SDK's Telmetia lock-tour helper: the prospect and server-unlock flags and
// the request for a tour data sync, kept in the SDK's preference file.
package com.dallanex.kastlesdk.ble.touring;

import android.content.Context;
import android.content.SharedPreferences;

import com.dallanex.kastlesdk.DallanexManager;

public final class KSTelmetiaTouringUtil {

    private KSTelmetiaTouringUtil() {
    }

    private static SharedPreferences prefs() {
        return DallanexManager.getInstance().getAppContext().getSharedPreferences("ks_app_preference", Context.MODE_PRIVATE);
    }

    public static boolean isProspectLeaseHolder() {
        return prefs().getBoolean("prospectLeaseHolder", false);
    }

    public static boolean shouldUnlockWithServerCommand() {
        return prefs().getBoolean("unlockWithServerCommand", false);
    }

    public static void scheduleTourDataService() {
        prefs().edit().putLong("tourDataSyncRequested", System.currentTimeMillis()).apply();
    }
}
