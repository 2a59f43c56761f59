/*
 * Edits the do-not-disturb setting through three calendars. untilDate defaults to an hour from
 * now, and the daily window defaults to 22:00 to 07:00. onCreate loads the current user's saved
 * model, chooses the radio button by its type (0 for until, 1 for daily, anything else or nothing
 * for off), and overwrites the defaults. showTimes redraws the fields from the calendars after
 * each change. save either stores a new model or removes the stored one, then closes the screen.
 */
package com.garlero.riseliving.ui.resident.profile.notificationsSettings

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.os.Bundle
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityDoNotDisturbBinding
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.common.doNotDisturb.DoNotDisturbModel
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.TimeUtil
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * Do-not-disturb: off, until a chosen day and time, or every day between two times. The choice is
 * kept on the device and checked when a notification arrives.
 */
class DoNotDisturbActivity : BaseActivity() {

    lateinit var binding: ActivityDoNotDisturbBinding
    /**
     * An hour ahead, so saving Until right away passes the future check in save.
     */
    private val untilDate: Calendar = Calendar.getInstance().apply { add(Calendar.HOUR_OF_DAY, 1) }
    /**
     * Only hour and minute of the two daily calendars are shown or stored, through timeFormat.
     */
    private val startTime: Calendar = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 22); set(Calendar.MINUTE, 0) }
    private val endTime: Calendar = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 7); set(Calendar.MINUTE, 0) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDoNotDisturbBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The same pattern writes the daily times in save and parses them back here, so a stored
        // string reads back as it was written.
        val timeFormat = SimpleDateFormat(TimeUtil.getTimePostfix(this), LocaleHelper.getAppLocale())
        val saved = dbHelper.getObjectByField("userId", dataManager.userId, DoNotDisturbModel()) as? DoNotDisturbModel
        when (saved?.type) {
            0 -> {
                binding.rbUntil.isChecked = true
                untilDate.time = saved.date
            }
            1 -> {
                binding.rbDaily.isChecked = true
                // A string the format cannot parse is skipped and the default kept. A parsed time
                // carries only hour and minute, so the calendar's date changes, but that date is
                // never shown or stored.
                saved.startTime?.let { runCatching { timeFormat.parse(it) }.getOrNull() }?.let { startTime.time = it }
                saved.endTime?.let { runCatching { timeFormat.parse(it) }.getOrNull() }?.let { endTime.time = it }
            }
            else -> binding.rbOff.isChecked = true
        }
        // Set after the saved mode is checked, so restoring it does not fire this listener;
        // showTimes runs once at the end instead.
        binding.rgMode.setOnCheckedChangeListener { _, _ -> showTimes() }
        binding.tvUntilDate.setOnClickListener { pickUntilDate() }
        binding.tvStartTime.setOnClickListener { pickTime(startTime) }
        binding.tvEndTime.setOnClickListener { pickTime(endTime) }
        binding.btnSave.setOnClickListener { save(timeFormat) }
        showTimes()
    }

    private fun showTimes() {
        val timeFormat = SimpleDateFormat(TimeUtil.getTimePostfix(this), LocaleHelper.getAppLocale())
        binding.tvUntilDate.setVisible(binding.rbUntil.isChecked)
        binding.llDailyTimes.setVisible(binding.rbDaily.isChecked)
        binding.tvUntilDate.text = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, LocaleHelper.getAppLocale()).format(untilDate.time)
        binding.tvStartTime.text = timeFormat.format(startTime.time)
        binding.tvEndTime.text = timeFormat.format(endTime.time)
    }

    private fun pickUntilDate() {
        DatePickerDialog(this, { _, year, month, day ->
            untilDate.set(year, month, day)
            // Opens right after a date is picked, starting at the stored hour and minute; false
            // asks for a 12-hour dial.
            TimePickerDialog(this, { _, hour, minute ->
                untilDate.set(Calendar.HOUR_OF_DAY, hour)
                untilDate.set(Calendar.MINUTE, minute)
                showTimes()
            }, untilDate.get(Calendar.HOUR_OF_DAY), untilDate.get(Calendar.MINUTE), false).show()
        }, untilDate.get(Calendar.YEAR), untilDate.get(Calendar.MONTH), untilDate.get(Calendar.DAY_OF_MONTH)).show()
    }

    private fun pickTime(time: Calendar) {
        TimePickerDialog(this, { _, hour, minute ->
            time.set(Calendar.HOUR_OF_DAY, hour)
            time.set(Calendar.MINUTE, minute)
            showTimes()
        }, time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), false).show()
    }

    private fun save(timeFormat: SimpleDateFormat) {
        if (binding.rbOff.isChecked) {
            dbHelper.removeDoNotDisturbModel()
        } else {
            // Only Until is checked against the clock. An until time one minute in the past shows
            // the error and keeps the screen open.
            if (binding.rbUntil.isChecked && untilDate.timeInMillis <= System.currentTimeMillis()) {
                displayErrorSnackBar(message = getString(R.string.dnd_until_in_past))
                return
            }
            val model = DoNotDisturbModel()
            model.userId = dataManager.userId
            if (binding.rbUntil.isChecked) {
                // These type values match the ones onCreate reads back: 0 for until, 1 for daily.
                model.type = 0
                model.date = untilDate.time
            } else {
                model.type = 1
                model.startTime = timeFormat.format(startTime.time)
                model.endTime = timeFormat.format(endTime.time)
            }
            dbHelper.saveObjectToDB(model)
        }
        // Reached after both removing and saving; the early return above is the only way to stay
        // on the screen.
        finish()
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
