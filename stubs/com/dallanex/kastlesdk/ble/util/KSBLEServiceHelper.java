// Stand-in for the Dallanex SDK's BLE service helper: notes whether the device can offer the NFC or
// overlay unlock paths (NFC hardware, overlay permission).
package com.dallanex.kastlesdk.ble.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.dallanex.kastlesdk.DallanexManager;

public final class KSBLEServiceHelper {

    private KSBLEServiceHelper() {
    }

    public static void checkForOverlayOrNFCSupportExist() {
        Context context = DallanexManager.getInstance().getAppContext();
        if (context == null) {
            return;
        }
        boolean nfc = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC);
        boolean overlay = Settings.canDrawOverlays(context);
        context.getSharedPreferences("ks_app_preference", Context.MODE_PRIVATE).edit()
                .putBoolean("nfcSupported", nfc).putBoolean("overlaySupported", overlay).apply();
    }
}
