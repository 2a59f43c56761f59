// Stand-in for the Dallanex SDK's BLE manager: starts and stops the SDK's reader-scanning service in
// the mode asked for (2 residential, 3 enterprise).
package com.dallanex.kastlesdk.ble;

import android.content.Context;
import android.content.Intent;

import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.logger.utility.DallanexLogger;

public final class KSBLEManager {

    private static final KSBLEManager INSTANCE = new KSBLEManager();

    private KSBLEManager() {
    }

    public static KSBLEManager getInstance() {
        return INSTANCE;
    }

    public void startBLEService(int mode) {
        startBLEService(mode, false);
    }

    /** restart: the start comes from an alarm or an update rather than from the app. */
    public void startBLEService(int mode, boolean restart) {
        Context context = DallanexManager.getInstance().getAppContext();
        if (context == null) {
            return;
        }
        DallanexLogger.i("KSBLEManager", "start BLE service, mode " + mode + ", restart " + restart);
        Intent intent = new Intent(context, KSBLEService.class);
        intent.putExtra(KSBLEService.EXTRA_MODE, mode);
        context.startForegroundService(intent);
    }

    public void stopBLEService() {
        Context context = DallanexManager.getInstance().getAppContext();
        if (context != null) {
            DallanexLogger.i("KSBLEManager", "stop BLE service");
            context.stopService(new Intent(context, KSBLEService.class));
        }
    }
}
