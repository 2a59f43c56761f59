// Stand-in for the Dallanex SDK's foreground BLE service. No reader radio exists here: it keeps the
// mode it was started in and marks the SDK's BLE state as running while it lives.
package com.dallanex.kastlesdk.ble;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dallanex.kastlesdk.ble.model.KSBLEServiceDataModel;

public class KSBLEService extends Service {

    public static final String EXTRA_MODE = "ble_service_mode";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int mode = intent == null ? 0 : intent.getIntExtra(EXTRA_MODE, 0);
        KSBLEServiceDataModel.getInstance().setServiceMode(mode);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        KSBLEServiceDataModel.getInstance().setServiceMode(0);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
