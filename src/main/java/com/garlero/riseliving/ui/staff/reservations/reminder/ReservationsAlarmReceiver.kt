/*
 * Schedules and delivers staff reservation reminders. setAlarmReceiver puts the staff id, service
 * id and message on a broadcast intent. It then sets a one-shot RTC_WAKEUP alarm fifteen minutes
 * before the reservation starts, but only for non-resident users and only if that moment is still
 * ahead. When the alarm fires, onReceive compares the carried staff id with the "users_id" stored
 * in the "loginData" preferences. On a match it posts a notification or shows a top-aligned dialog
 * that opens StaffHostActivity. The enable and disable helpers switch the receiver component
 * itself on or off in the package manager.
 */
package com.garlero.riseliving.ui.staff.reservations.reminder

import android.app.Activity
import android.app.AlarmManager
import android.app.AlertDialog
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import com.garlero.riseliving.App
import com.garlero.riseliving.databinding.CustomToastPushNotyBinding
import com.garlero.riseliving.network.notifications.NotificationHelper
import com.garlero.riseliving.ui.staff.homeNavigation.StaffHostActivity
import com.garlero.riseliving.ui.util.ForegroundCheckTask
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.utils.DateUtils
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.Utils
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

@AndroidEntryPoint(BroadcastReceiver::class)
class ReservationsAlarmReceiver: Hilt_ReservationsAlarmReceiver() {

    /**
     * Injected by Hilt and handed to NotificationHelper before each notification is created.
     */
    @Inject lateinit var dbHelper: DBHelper

    companion object {
        fun setAlarmReceiver(timeFrom: String?, idStaff: String?, serviceId: String?, message: String?, context: Context) {
            val alarmIntent = Intent(context, ReservationsAlarmReceiver::class.java)
            alarmIntent.putExtra("staff_id", idStaff)
            alarmIntent.putExtra("service_id", serviceId)
            alarmIntent.putExtra("message", message)
            // Intent.filterEquals compares the action but ignores extras. Using serviceId as the
            // action therefore gives each service its own PendingIntent, even though the request
            // code is always 0. A repeat call for the same service refreshes the extras through
            // FLAG_UPDATE_CURRENT, and AlarmManager.set replaces the alarm already held by that
            // PendingIntent.
            alarmIntent.action = serviceId
            val pendingIntent = PendingIntent.getBroadcast(
                context,
                0,
                alarmIntent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
            val alarmMgr: AlarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            timeFrom?.let {
                // Remind 15 minutes before the reservation starts
                val date = DateUtils.addMinutes(TimeUtil.getDateFromServerTypeWithTimezone(
                    it, context),
                    -15
                )
                // A reminder time that has already passed is skipped, not fired at once. For
                // example, a 10:00 reservation gives a 9:45 alarm, and if it is already 9:50 no
                // alarm is set.
                if (!TimeUtil.isDatePassed(date!!)) {
                    // A null dataManager or a null flag compares unequal to false, so no alarm is
                    // set in either case.
                    if (App.dataManager?.isResident == false) {
                        alarmMgr.set(AlarmManager.RTC_WAKEUP, TimeUtil.getTimeMsFromDate(date), pendingIntent)
                    }
                }
            }
        }

        /**
         * A disabled receiver gets no broadcasts, alarms included. DONT_KILL_APP keeps the running
         * process alive, and any exception is printed and swallowed.
         */
        fun disableBroadcastReceiver(context: Context) {
            try {
                val receiver = ComponentName(
                    context,
                    ReservationsAlarmReceiver::class.java
                )

                val pm = context.packageManager

                pm.setComponentEnabledSetting(
                    receiver,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP
                )

            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        /**
         * Reverses disableBroadcastReceiver so scheduled alarms reach onReceive again. Failures
         * are printed and swallowed in the same way.
         */
        fun enableBroadcastReceiver(context: Context) {
            try {
                val receiver = ComponentName(
                    context,
                    ReservationsAlarmReceiver::class.java
                )

                val pm = context.packageManager

                pm.setComponentEnabledSetting(
                    receiver,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP
                )

            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        Timber.d("onReceive")
        Timber.d("SERVICE_ID ${intent.getStringExtra("service_id")}")
        Timber.d("STAFF_ID ${intent.getStringExtra("staff_id")}")
        // get() waits for the task's result, so onReceive holds its thread until the foreground
        // check finishes.
        val isAppOnForeground = ForegroundCheckTask().execute(context).get()
        val intentHomePage = Intent(context, StaffHostActivity::class.java)
        intentHomePage.putExtra("service_id", intent.getStringExtra("service_id"))
        intentHomePage.putExtra("is_open_from_push", true)
        intentHomePage.putExtra("IS_RESERVATION_REMINDER", true)
        val cacheLogin = context.getSharedPreferences("loginData", Context.MODE_PRIVATE)
        if (isAppOnForeground) {
            // The stored id defaults to "" when missing. A missing staff_id extra is null and
            // never equals it, so no reminder is shown.
            if (intent.getStringExtra("staff_id") == cacheLogin?.getString("users_id", "")) {
                // The dialog appears only when the receiving context is an Activity. Otherwise the
                // reminder is shown as a notification.
                if (context !is Activity) {
                    // The current time truncated to Int serves as the notification id, so
                    // successive reminders usually get different ids.
                    NotificationHelper.setDBHelper(dbHelper)
                    NotificationHelper.createNotification(context, null,
                        System.currentTimeMillis().toInt(), "Reservations",
                        intent.getStringExtra("message"),
                        "Reservations", "", false)
                }
                // The safe cast means the dialog is launched only when the context is an Activity.
                // Otherwise the coroutine does nothing beyond the notification posted above.
                CoroutineScope(Dispatchers.Main).launch {
                    (context as? Activity)?.let { activity ->
                        showDialog("Reservations", intent.getStringExtra("message"), activity, intentHomePage)
                    }
                }
            }
        } else {
            // In the background the reminder can only be a notification, and it goes only to the
            // matching logged-in staff member.
            if (intent.getStringExtra("staff_id") == cacheLogin?.getString("users_id", "")) {
                // Create Notification
                NotificationHelper.setDBHelper(dbHelper)
                NotificationHelper.createNotification(context, null,
                    System.currentTimeMillis().toInt(), "Reservations",
                    intent.getStringExtra("message"),
                    "Reservations", "", false)
            }
        }
    }

    // Shows the reminder as an in-app toast-like dialog at the top of the screen
    private fun showDialog(title: String?, message: String?, activity: Activity, intentHomePage: Intent) {
        // The custom layout replaces the standard dialog content, and tapping anywhere on it
        // dismisses the dialog.
        val builder = AlertDialog.Builder(activity)
        val binding = CustomToastPushNotyBinding.inflate(LayoutInflater.from(activity))
        builder.setView(binding.root)
        val dialog = builder.create()
        binding.layout.setOnClickListener {
            dialog.dismiss()
            // Opens the staff home screen with the service id and the reminder flags set in
            // onReceive.
            activity.startActivity(intentHomePage)
        }
        binding.tvName.text = title
        binding.tvMessage.text = message
        binding.tvTime.text = TimeUtil.getTodayByFormat("hh:mm a")
        dialog.show()
        // The window attributes are copied and changed after show(). This pins the dialog to the
        // top edge, 5dp down, at full width and only as tall as its content.
        val layoutParams = WindowManager.LayoutParams()
        val window = dialog.window
        layoutParams.copyFrom(window?.attributes)
        layoutParams.gravity = Gravity.TOP
        layoutParams.y = Utils.dpToPx(5, activity)
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = layoutParams
        NotificationHelper.playMusic(activity, false, "")
    }
}
