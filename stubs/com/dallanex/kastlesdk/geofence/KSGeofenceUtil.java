// Stand-in for the Dallanex SDK's geofence helper: no location service exists here, so it keeps the
// geofence state (created, entered buildings) in the SDK's preference file.
package com.dallanex.kastlesdk.geofence;

import android.content.Context;

import com.dallanex.kastlesdk.DallanexManager;

public final class KSGeofenceUtil {

    private KSGeofenceUtil() {
    }

    public static void createGeofence(Context context) {
        if (context != null) {
            context.getSharedPreferences("ks_app_preference", Context.MODE_PRIVATE).edit()
                    .putLong("geofenceCreated", System.currentTimeMillis()).apply();
        }
    }

    public static void resetGeofenceSpecificData() {
        Context context = DallanexManager.getInstance().getAppContext();
        if (context != null) {
            context.getSharedPreferences("ks_app_preference", Context.MODE_PRIVATE).edit()
                    .remove("geofenceCreated").remove("geofenceEnteredBuildings").apply();
        }
    }
}
