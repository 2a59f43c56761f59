/*
 * Schedules and cancels the exact alarms that start and stop the BLE service around the configured
 * office hours. scheduleOfficeAlarms cancels every stored alarm, widens the in and out minutes by
 * the margins, then sets start and stop alarms for three consecutive days, plus a one-time stop
 * alarm when today's stop time has already passed. Each alarm goes through scheduleAlarm, which
 * builds a broadcast to KSMorningAlarmReceiver and registers it with AlarmManager. Each request
 * code comes from generatePendingIntentId, and the set of codes is saved in KSAppPreference so
 * that cancelOfficeAlarm can rebuild matching PendingIntents later. Residential enterprise mode,
 * and mode 4 in rescheduleTimer, cancel alarms instead of scheduling them.
 */
package com.dallanex.kastlesdk.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.logger.utility.DallanexLogger;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.storage.preference.KSAdvanceSettingModel;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;
import com.dallanex.kastlesdk.storage.preference.KSUserPreferenceUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

public class KSMorningAlarmManager {

    public final static String TAG = KSMorningAlarmManager.class.getSimpleName();

    /**
     * Minutes subtracted from the office start time and added to the office end time, so the start
     * alarm fires 30 minutes before the configured start and the stop alarm 60 minutes after the
     * configured end.
     */
    public static final int START_TIME_MARGIN_IN_MIN = 30; // 30 min
    public static final int STOP_TIME_MARGIN_IN_MIN = 60;

    /**
     * This method will generate pending intent id with prefixId and date time in timemills (to make
     * each id is unique
     */
    public static int generatePendingIntentId(int preFixJobId, long alarmScheduleTime) {
        DallanexLogger.d(TAG, "generatePendingIntentId: preFixJobId: " + preFixJobId + " , alarmScheduleTime: " + alarmScheduleTime);
        SimpleDateFormat simpleDateFormat =
                new SimpleDateFormat("yyyyMMdd");
        String dateStr = simpleDateFormat.format(alarmScheduleTime);

        // The yyyyMMdd string parses to an eight-digit number below 100000000, so the prefix
        // 100000000 keeps start ids between 100000000 and 199999999, and the prefix 200000000 puts
        // stop ids at or above 200000000. cancelOfficeAlarm relies on this split. Only the
        // calendar day counts, so two alarms with the same prefix on the same day get the same
        // code, and the later PendingIntent replaces the earlier alarm.
        return Integer.parseInt(dateStr)+preFixJobId;
    }

    /**
     * This method will receive the working day time and schedule the morning alarm
     */
    public static int scheduleAlarm(int day, int scheduledTimeInHour,
                                     String alarmAction, int scheduledTimeInMin, int prefixActionType) {
        DallanexLogger.d(TAG,"scheduleAlarm: prefixActionType: "+prefixActionType+
                " , day: "+day+" , scheduled time: "+scheduledTimeInHour+":"+scheduledTimeInMin);

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, day);// to schedule alarm for future date, so add day.
        // Out-of-range hour or minute values, which the margins in scheduleOfficeAlarms can
        // produce, roll into the neighbouring day because Calendar is lenient by default; for
        // example, hour 24 with minute 30 becomes 00:30 on the next day.
        calendar.set(Calendar.HOUR_OF_DAY, scheduledTimeInHour);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, scheduledTimeInMin);

        long alarmScheduleTime = calendar.getTimeInMillis();

        // unique id to handle multiple schedule
        int requestCode = generatePendingIntentId(prefixActionType, alarmScheduleTime);

        Context context = DallanexManager.getInstance().getAppContext();

        Intent intent = null;
        if(context != null) {
            intent = new Intent(context,KSMorningAlarmReceiver.class);
            intent.setAction(alarmAction);
        }
        // Without an app context the intent stays null and the overload below returns without
        // scheduling, yet the code is still returned to the caller and stored.
        scheduleAlarm(intent, requestCode, alarmScheduleTime);

        return requestCode;
    }


    public static void scheduleMorningAlarmJob() {
        // The residential check and the cancel run on the calling thread; only the preference
        // reads and the scheduling move to a new background thread.
        if (KSAppPreference.isEnterpriseTypeResidential()) {
           new KSMorningAlarmManager().cancelOfficeAlarm();
           DallanexLogger.i(TAG, "ScheduleMorningAlarmJob - Enterprise Mode Residential, Skipping Scheduling Alarm");
           return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                //verify first register user and pin set
                boolean isRegUser = KSAppPreference.isRegisterUser();
                boolean isPinSet = KSAppPreference.isPinSet();
                
                // Alarms are scheduled only when the user is registered and has a PIN set;
                // otherwise any existing alarms are left untouched.
                if(isRegUser && isPinSet) {
                    // schedule morning alarm
                    int inTimeInMin = KSUserPreferenceUtil.getInTimeValues();
                    int outTimeInMin = KSUserPreferenceUtil.getOutTimeValues();
                    KSMorningAlarmManager morningAlarmManager = new KSMorningAlarmManager();
                    DallanexLogger.d(TAG, "scheduleMorningAlarmJob");
                    morningAlarmManager.scheduleOfficeAlarms(inTimeInMin, outTimeInMin);
                }
            }
        }).start();
    }

    /**
     * This method will cancel scheduled morning alarmIds
     */
    public void cancelOfficeAlarm() {
        DallanexLogger.i(TAG,"Cancelling Schedule Morning Alarm.");

        Set<String> alarmIds = KSAppPreference.getMorningAlarmIds();

        Context context = DallanexManager.getInstance().getAppContext();

        if (context != null && alarmIds != null && alarmIds.size() > 0) {
            for (String alarmIdStr : alarmIds) {
                try {
                    // Ids are stored as strings; an entry that doesn't parse is logged and skipped
                    // while the loop goes on.
                    int alarmId = Integer.parseInt(alarmIdStr);
                    Intent intent = new Intent(context, KSMorningAlarmReceiver.class);
                    // The rebuilt intent must match the scheduled one in component and action,
                    // since extras are ignored when PendingIntents are matched; the action is
                    // inferred from the id range set by generatePendingIntentId.
                    intent.setAction(alarmId >= 200000000 ? KSMorningAlarmReceiver.STOP_ALARM_ACTION : KSMorningAlarmReceiver.START_ALARM_ACTION);
                    PendingIntent alarmIntent;

                    // FLAG_MUTABLE is added on Android 12 and later, where an explicit mutability
                    // flag is required, matching the flags used when scheduling.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                        alarmIntent = PendingIntent.getBroadcast(context, alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    } else {
                        alarmIntent = PendingIntent.getBroadcast(context, alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                    }

                    Context appContext = DallanexManager.getInstance().getAppContext();
                    AlarmManager alarmManager = (appContext != null) ? (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE) : null;

                    if (alarmManager != null) {
                        alarmManager.cancel(alarmIntent);
                    }

                    // Cancelling the PendingIntent itself as well drops it from the system, so a
                    // later getBroadcast with the same code creates a fresh one.
                    alarmIntent.cancel();
                } catch (NumberFormatException e) {
                    DallanexLogger.e(TAG, null, e);
                }
            }

        }
        // The stored id list is cleared in every case, even when there was no context and nothing
        // was cancelled.
        KSAppPreference.saveOrUpdateMorningAlarmIds(null);
    }


    /**
     * This method will receive working days and in/out time and response based on
     * settings user
     */
    public void rescheduleTimer(KSAdvanceSettingModel settingModel) {
        //If enterprise type is residential, canceling user added office alarm
        if (KSAppPreference.isEnterpriseTypeResidential()) {
            cancelOfficeAlarm();
            DallanexLogger.i(TAG, "RescheduleTimer - Enterprise Mode Residential, Skipping Scheduling Alarm");
            return;
        }

        DallanexLogger.d(TAG, "rescheduleTimer");
        int entrprs_RULE = settingModel.getModeOfOperation();

        // Mode of operation 4 only cancels the existing alarms and schedules none.
        if (entrprs_RULE == 4) {
            cancelOfficeAlarm();
            return;
        }

        // get current stored alarm setting values
        int oldWorkingDays = KSUserPreferenceUtil.getWorkingDays();
        int oldInTimeInMin = KSUserPreferenceUtil.getInTimeValues();
        int oldOutTimeInMin = KSUserPreferenceUtil.getOutTimeValues();

        int tempWorkingDays = settingModel.getWorkingDays();
        int tempInTimeInMin = settingModel.getOfficeStartTime();
        int tempOutTimeInMin = settingModel.getOfficeEndTime();

        // Nothing is rescheduled when the working days, start minutes and end minutes all match
        // the stored values; a change to any one of them reschedules.
        if(oldWorkingDays == tempWorkingDays
                && oldInTimeInMin == tempInTimeInMin && oldOutTimeInMin == tempOutTimeInMin) {
            return;
        }

        // Working days are not passed on; the receiver checks isWorkingDay when each alarm fires,
        // so alarms are set for every day.
        scheduleOfficeAlarms(tempInTimeInMin,tempOutTimeInMin);

    }

    /**
     * This method will get office start and end time and reschedule morning alarm
     */
    public final void scheduleOfficeAlarms(int tempOfficeInVal, int tempOfficeOutVal) {

        // Cancelling first removes the stale alarms and their stored ids before the new set is
        // saved, so only this run's ids end up stored.
        cancelOfficeAlarm();

        //Create start and end alarm time with three days ahead with some margin
        int inTimeVal = tempOfficeInVal - START_TIME_MARGIN_IN_MIN;
        int outTimeVal = tempOfficeOutVal + STOP_TIME_MARGIN_IN_MIN; // 1 hr later.

        // Minutes from midnight are split into hour and minute; with in 540 and out 1080,
        // inTimeVal 510 gives 8:30 and outTimeVal 1140 gives 19:00.
        int inTimeHour = inTimeVal / 60;
        int inTimeMin = inTimeVal % 60;

        int outTimeHour = outTimeVal / 60;
        int outTimeMin = outTimeVal % 60;

        // get current time
        Calendar calendar = Calendar.getInstance();
        long currentTime = calendar.getTimeInMillis();

        DallanexLogger.d(TAG,"InTime: "+tempOfficeInVal+" , OutTime: "+tempOfficeOutVal+" , currentTime: "+currentTime);

        // base in time
        calendar.set(Calendar.HOUR_OF_DAY, inTimeHour);
        calendar.set(Calendar.MINUTE, inTimeMin);
        long inTimeInMills = calendar.getTimeInMillis();

        // base out time
        calendar.set(Calendar.HOUR_OF_DAY, outTimeHour);
        calendar.set(Calendar.MINUTE, outTimeMin);
        long outTimeInMills = calendar.getTimeInMillis();

        int inDay, outDay;

        int noOfDaysChecks = 3;
        Set<String> alarmIds = new HashSet<>();

        for(int i = 0; i < noOfDaysChecks; i++) {
            // check for next 3 days condition for working days
            inDay = i;
            outDay = i;

            // Both base times are for today and are set once before the loop, so every iteration
            // shifts the same way: once today's time has passed, days 1 to 3 are used instead of 0
            // to 2.
            if (currentTime > inTimeInMills) {
                // 1 day later time set  (example : inTime = 9:30am and current time = 9:45am)
                inDay = i+1;
            }

            if (currentTime > outTimeInMills) {
                // 1 day later time set  (example : Outtime = 6:00pm and current time = 7:00pm)
                outDay = i+1;

                if(i == 0) { // only once, on the first day
                    DallanexLogger.d(TAG,"scheduleOfficeAlarms schedule for 1 hr after current time");

                    // Schedule one time alarm to stop BLE service 1 hour after current time
                    Calendar scheduleImmedaisteCalendar = Calendar.getInstance();
                    int hourOfDay = scheduleImmedaisteCalendar.get(Calendar.HOUR_OF_DAY);

                    // The hour goes up by one while the current minute is kept and the seconds are
                    // zeroed, so 19:40:15 becomes 20:40:00; at 23:xx the lenient Calendar rolls it
                    // into the next day.
                    scheduleImmedaisteCalendar.set(Calendar.HOUR_OF_DAY,hourOfDay+1);
                    scheduleImmedaisteCalendar.set(Calendar.SECOND, 0);

                    long alarmTime = scheduleImmedaisteCalendar.getTimeInMillis();

                    // The one-time stop id goes into the same stored set, so cancelOfficeAlarm
                    // clears it as well.
                    int alarmId = scheduleAlarm(alarmTime);
                    alarmIds.add(""+alarmId);
                }
            }

            //Schedule Start Office BLE Service
            int startPendingId = scheduleAlarm(inDay, inTimeHour,
                    KSMorningAlarmReceiver.START_ALARM_ACTION, inTimeMin, 100000000);
            alarmIds.add(""+startPendingId);

            //Schedule Stop Office BLE Service
            int endPendingId = scheduleAlarm(outDay, outTimeHour,
                    KSMorningAlarmReceiver.STOP_ALARM_ACTION, outTimeMin, 200000000);
            alarmIds.add(""+endPendingId);
        }

        if(alarmIds.size() > 0) {
            KSAppPreference.saveOrUpdateMorningAlarmIds(alarmIds);
        }
    }

    // schedule a stop alarm at the given time
    public static int scheduleAlarm(long alarmScheduleTime) {

        // The stop prefix puts this id at or above 200000000, so cancelOfficeAlarm rebuilds it
        // with STOP_ALARM_ACTION.
        int prefixActionType = 200000000; // stop alarm prefix

        DallanexLogger.d(TAG,"scheduleAlarm: prefixActionType: "+prefixActionType+
                " , timeInMills: "+alarmScheduleTime+" , currentTime: "+Calendar.getInstance().get(Calendar.HOUR_OF_DAY)+
                ":"+Calendar.getInstance().get(Calendar.MINUTE));

        // unique id to handle multiple schedule
        int requestCode = generatePendingIntentId(prefixActionType, alarmScheduleTime);

        Context context = DallanexManager.getInstance().getAppContext();

        Intent intent = null;
        if(context != null) {
            intent = new Intent(context, KSMorningAlarmReceiver.class);
            intent.setAction(KSMorningAlarmReceiver.STOP_ALARM_ACTION);
        }
        scheduleAlarm(intent, requestCode, alarmScheduleTime);

        return requestCode;
    }

    /**
     * Registers one exact RTC_WAKEUP broadcast alarm for the given intent and code, and does
     * nothing when the context or the intent is null.
     */
    public static void scheduleAlarm(Intent intent, int requestCode, long alarmScheduleTime) {
        DallanexLogger.d(TAG, "scheduleAlarm: requestCode: "+requestCode+ " , alarmTime: "+alarmScheduleTime);

        Context context = DallanexManager.getInstance().getAppContext();

        if(context != null && intent != null) {
            // The code travels as an extra so that KSMorningAlarmReceiver can remove this id from
            // the stored set when the alarm fires.
            intent.putExtra(KSMorningAlarmReceiver.ARG_PENDING_INTENT_ID, requestCode);
            PendingIntent alarmIntent;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                alarmIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                alarmIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_MUTABLE);
            }
            Context appContext = DallanexManager.getInstance().getAppContext();
            AlarmManager alarmManager = (appContext != null) ? (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE) : null;

            // On Android 12 and later, exact alarms need the user's alarms and reminders access;
            // without it the alarm is skipped and only logged, though callers still store the
            // code.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (alarmManager != null && alarmManager.canScheduleExactAlarms()) {
                    KSLogger.i(null, TAG, "setExactAndAllowWhileIdle method invoke");
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmScheduleTime, alarmIntent);
                } else {
                    KSLogger.i(null, TAG, "setExactAndAllowWhileIdle not invoked as Alarm and reminder access not allowed");
                }
            } else if (alarmManager != null) {
                // setExactAndAllowWhileIdle, available from Android 6, lets the alarm fire during
                // Doze; older versions use setExact.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmScheduleTime, alarmIntent);
                } else {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarmScheduleTime, alarmIntent);
                }
            }
        }
    }
}
