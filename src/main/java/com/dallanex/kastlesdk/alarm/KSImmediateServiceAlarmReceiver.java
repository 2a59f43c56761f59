/*
 * Starts KSBLEService as a foreground service as soon as this broadcast arrives, logging the
 * message of any exception instead of letting it escape onReceive.
 */
package com.dallanex.kastlesdk.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dallanex.kastlesdk.ble.KSBLEService;
import com.dallanex.kastlesdk.logger.utility.DallanexLogger;

public class KSImmediateServiceAlarmReceiver extends BroadcastReceiver {

    public static final int REQUEST_CODE = 101;

    @Override
    public void onReceive(Context context, Intent intent) {
       DallanexLogger.i(KSImmediateServiceAlarmReceiver.class.getSimpleName(),
               "onReceive Immediate service alarm event");
        try {
            // start BLE service immediately
            Intent immediateService = new Intent(context, KSBLEService.class);

             // startForegroundService needs Android 8 or later, and the started service must then
             // call startForeground promptly or the system stops it.
             context.startForegroundService(immediateService);
        }
        catch(Exception ex) {
           DallanexLogger.e(KSImmediateServiceAlarmReceiver.class.getSimpleName(),
                   "onReceive Immediate service alarm event exception while"+
                   "scheduleImmediateService :: "+ex.getMessage());
        }
    }
}
