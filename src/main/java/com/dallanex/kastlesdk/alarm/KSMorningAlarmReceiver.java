/*
 * Handles the start and stop alarms set by KSMorningAlarmManager. Each delivery first removes its
 * own request code from the stored alarm ids. It then returns early in foreground access mode, for
 * a user who is not registered or has no PIN, or when the BLE service was force-stopped. Past
 * those checks it queues a readers refresh when the weekly span has passed. On working days it
 * starts the BLE service, or for a stop alarm either stops it or pushes the stop back by an hour.
 */
package com.dallanex.kastlesdk.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.ble.KSBLEManager;
import com.dallanex.kastlesdk.ble.model.KSBLEServiceDataModel;
import com.dallanex.kastlesdk.ble.util.KSBLEUtil;
import com.dallanex.kastlesdk.logger.utility.DallanexLogger;
import com.dallanex.kastlesdk.services.api.KSUpdateReadersDataService;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;
import com.dallanex.kastlesdk.storage.preference.KSUserPreferenceUtil;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;


public class KSMorningAlarmReceiver extends BroadcastReceiver {
    public static final String START_ALARM_ACTION = "start_alarm";
    public static final String STOP_ALARM_ACTION = "stop_alarm";

    public static final String ARG_PENDING_INTENT_ID = "alarm_pending_intent_id";
    public Object mPresenter;

    public Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {

        DallanexLogger.d(KSMorningAlarmReceiver.class.getSimpleName(),"onReceive alarm event");

        // remove schedule alarm enrty from alarm id preference
        int alarmId = intent.getIntExtra(ARG_PENDING_INTENT_ID, 0);
        if(alarmId != 0) {
            KSAppPreference.removeMorningAlarmId(""+alarmId);
        }

        // The delivering context is kept in mContext for building the reschedule intent below.
        mContext = context;

        //Foreground Mode
        if (KSUserPreferenceUtil.isForegroundAccessMode())
            return;

        //isRegUser
        boolean isRegisterUser = KSAppPreference.isRegisterUser();
        //isPinSet
        boolean isPinSet = KSAppPreference.isPinSet();

        if(!isRegisterUser || !isPinSet) {
            return;
        }

        boolean forceStopBlESevice = KSAppPreference.isBLEServiceForceStoped();

        if(forceStopBlESevice) {
            return;
        }

        mPresenter = new Object();

        // check readers last update every week
        long lastScheduleTime = KSAppPreference.getReadersRefreshTime();
        // 7 × 24 × 3600 × 1000 ms is one week, passed to hasDatePassed together with the stored
        // refresh time.
        long freshTimeInMills = 604800000L;// 7 days

        if(KSBLEUtil.hasDatePassed(lastScheduleTime,freshTimeInMills)) {
            DallanexLogger.i("KSMorningAlarmPresenter", "Morning alarm: Readers data refresh");

            // fetch readers
            Intent readersDataService = new Intent("FETCH_READERS_DATA");
            KSUpdateReadersDataService.enqueueWork(DallanexManager.getInstance().getAppContext(), readersDataService);
        }

        // Actions other than the two constants match no case and do nothing.
        switch (intent.getAction()) {
            case START_ALARM_ACTION:
                // On a non-working day the alarm has no effect beyond removing its id.
                if(KSUserPreferenceUtil.isWorkingDay()) // check is working day or not
                {
                    DallanexLogger.i(KSMorningAlarmReceiver.class.getSimpleName(),"Office Start Alarm: Starting BLE Service");

                    // start ble service from start time
                    KSBLEManager.getInstance().startBLEService(2, true);
                }
                break;
            case STOP_ALARM_ACTION:
                if(KSUserPreferenceUtil.isWorkingDay()) // check is working day or not
                {
                    // If a reader was scanned within the last hour the user is treated as still in office
                    // and the stop alarm is moved by an hour, else the service is stopped.
                    long scanTime = KSBLEServiceDataModel.getInstance().getLastReaderScanTime();
                    long currentTime = Calendar.getInstance().getTimeInMillis();
                    // 3600000 ms is one hour; for example, a scan at 18:10 keeps the service
                    // running at a 19:00 stop alarm, while a scan at 17:50 lets it stop.
                    if ((scanTime + 3600000L) >= currentTime) {
                        DallanexLogger.i(KSMorningAlarmReceiver.class.getSimpleName(),"Office End Alarm : Rescheduling Alarm for next hour to stop BLE Service");
                        //Reschedule Morning Alarm
                        Intent intentMorningAlarm = new Intent(mContext, KSMorningAlarmReceiver.class);
                        intentMorningAlarm.setAction(STOP_ALARM_ACTION);
                        KSMorningAlarmManager morningAlarmManager = new KSMorningAlarmManager();
                        // unique id to handle multiple schedule
                        Calendar calendar = Calendar.getInstance();
                        // Adding one to HOUR_OF_DAY keeps the current minute, so a stop at
                        // 19:00:30 is retried at 20:00:00; the new id uses the stop prefix, so
                        // cancelOfficeAlarm treats it as a stop alarm.
                        calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY)+1);
                        calendar.set(Calendar.SECOND, 0);
                        long endTimeInMills = calendar.getTimeInMillis();

                        int alarmEndId = morningAlarmManager.scheduleAlarm(endTimeInMills);
                        Set<String> alarmIds = new HashSet<>();
                        alarmIds.add(""+alarmEndId);
                        //Store Alarm Id into Shared Preference
                        KSAppPreference.saveOrUpdateMorningAlarmIds(alarmIds);
                    } else {
                        DallanexLogger.i(KSMorningAlarmReceiver.class.getSimpleName(),"Office End Alarm : Stopping BLE Service as user is not in office premises");
                        KSBLEManager.getInstance().stopBLEService();
                    }
                }
                break;
        }
    }
}
