/*
 * Drives the start-date, end-date and repeat-end pickers of the new-event screen and keeps each
 * chosen value both as label text and as a UTC server string. For a timed event a date dialog
 * opens first, and its callback stores the day text and opens a time dialog. The time dialog
 * appends the time, converts the result from the property time zone to UTC, rechecks the range
 * through checkTimeLowerMaximum and then notifies onDateSelectListener. When the all-day switch is
 * on, the day is handed instead to TimeDatePickerDateSetListener or
 * TimeDatePickerStartDateSetListener. All three pickers stop before today.
 */
package com.garlero.riseliving.ui.resident.events.addEvent

import android.content.Context
import android.text.format.DateFormat.is24HourFormat
import app.async.TimeDatePickerDateSetListener
import app.eventtype.TimeDatePickerStartDateSetListener

import androidx.core.content.ContextCompat

import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityNewEventBinding
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.utils.LocaleHelper
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import kotlin.jvm.internal.Ref

/**
 * The activity supplies the fragment manager the dialogs are shown with, and the binding supplies
 * the labels that are written and the all-day switch that is read.
 */
class TimeDatePickerController(baseActivity: BaseActivity, context: Context, binding: ActivityNewEventBinding) {

    var activity: BaseActivity
    var context: Context
    var binding: ActivityNewEventBinding

    init {
        this.activity = baseActivity
        this.context = context
        this.binding = binding
    }

    /**
     * Called at the end of every successful time pick in either picker, after isTimeValid has been
     * recomputed, so the listener can read the new result.
     */
    var onDateSelectListener: OnDateSelectedListener? = null

    /**
     * The Server strings use the UTC pattern yyyy-MM-dd'T'HH:mm:ss.SSS'Z' and feed
     * checkTimeLowerMaximum. The View strings hold the label text and are parsed back to preset
     * the dialogs. All of them start empty until a pick is made.
     */
    var startDateServerAllDay: String = ""
    var endtDateServerAllDay: String = ""
    var startDateServer: String = ""
    var endtDateServer: String = ""
    var startDateViewAllDay: String = ""
    var endtDateViewAllDay: String = ""
    var startDateView: String = ""
    var endtDateView: String = ""
    /**
     * Written only by showRepeatDatePicker, with the picked day and the current time of day,
     * formatted in UTC.
     */
    var repeatEndDateServer: String = ""

    /**
     * Starts true and changes only when both strings compared by checkTimeLowerMaximum parse.
     */
    var isTimeValid = true

    /**
     * Compares the all-day pair when the switch is on and the timed pair otherwise. If either
     * string cannot be parsed, an empty one included, the ParseException is caught and isTimeValid
     * keeps its previous value.
     */
    fun checkTimeLowerMaximum() {
        try {
            val serverFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", LocaleHelper.appLocale)
            var startMills: Long
            var endMills: Long
            if (binding.switchAllDayEvent.isChecked) {
                startMills = serverFormat.parse(startDateServerAllDay)?.time ?: 0L
                endMills = serverFormat.parse(endtDateServerAllDay)?.time ?: 0L
            } else {
                startMills = serverFormat.parse(startDateServer)?.time ?: 0L
                endMills = serverFormat.parse(endtDateServer)?.time ?: 0L
            }
            // Both strings are parsed with the same format and zone, so the difference is the span
            // in milliseconds. For example, 10:00 to 11:00 gives 3600000.
            val tsLength = endMills - startMills
            // An all-day event may end on the day it starts (zero length). A timed event needs a
            // strictly positive span, so start 10:00 and end 10:00 gives 0 and is invalid.
            isTimeValid = if (binding.switchAllDayEvent.isChecked) {
                tsLength >= 0
            } else {
                tsLength > 0
            }
        } catch (e: ParseException) {
            e.printStackTrace()
        }
    }

    /**
     * Replaces any earlier listener, because only one is held.
     */
    fun setOnDateSelectedListener(listener: OnDateSelectedListener) {
        this.onDateSelectListener = listener
    }


    /**
     * Shows a date picker followed by a time picker for the end date, in 24 or 12 hour format; an all-day event takes the day alone
     */
    fun setEndDateTimePicker() {
        // Sets the process default locale to the app locale, so Calendar and the dialogs below
        // follow it.
        Locale.setDefault(LocaleHelper.appLocale)
        val config = context.resources.configuration
        config.setLocale(LocaleHelper.appLocale)
        context.createConfigurationContext(config)

        // Defaults to now. Saved label text, timed first and then all-day, overrides it, so an
        // all-day value wins when both are present.
        val calendar = Calendar.getInstance()
        var dateFormat24: SimpleDateFormat
        if (endtDateView.isNotEmpty()) {
            dateFormat24 = if (is24HourFormat(context)) {
                SimpleDateFormat("EEE MMM d, yyyy hh:mm a", LocaleHelper.appLocale)  //"HH:mm" 24 hour, "hh:mm" 12 hours
            } else {
                SimpleDateFormat("EEE MMM d, yyyy hh:mm a", LocaleHelper.appLocale)  //"HH:mm" 24 hour, "hh:mm" 12 hours
            }
            val mDate24 = dateFormat24.parse(endtDateView)
            if (mDate24 != null) {
                calendar.time = mDate24
            }
        }
        if (endtDateViewAllDay.isNotEmpty()) {
            dateFormat24 = SimpleDateFormat("EEE MMM d, yyyy", LocaleHelper.appLocale)
            val mDate24 = dateFormat24.parse(endtDateViewAllDay)
            if (mDate24 != null) {
                calendar.time = mDate24
            }
        }

        // Filled with the picked day first, then the picked time is appended
        var date = ""

        // Built before the date dialog because that dialog's callback and the all-day listener
        // both receive it and decide when it appears.
        val dpd = TimePickerDialog.newInstance(
            TimePickerDialog.OnTimeSetListener { _, hourOfDay, minute, _ ->
                val timeFormat24 = SimpleDateFormat("HH:mm", LocaleHelper.appLocale)  //"HH:mm" 24 hour, "hh:mm" 12 hours
                val outFormat = SimpleDateFormat("hh:mm a", LocaleHelper.appLocale)
                val serverFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", LocaleHelper.appLocale)
                val viewFormat = SimpleDateFormat("EEE MMM d, yyyy hh:mm a", LocaleHelper.appLocale)
                // The parts are joined without padding, so 14 and 5 give "14:5". HH:mm still reads
                // this as 14:05, and outFormat turns it into 02:05 PM.
                val mDate = timeFormat24.parse("$hourOfDay:$minute")
                if (mDate != null) {
                    // date already holds the day chosen in the date dialog, so the label becomes
                    // that day text, two spaces, then the time.
                    date = "$date  ${outFormat.format(mDate)}"
                    binding.tvEndDate.text = date
                    endtDateView = date

                    val sharedPreferences = context.getSharedPreferences("loginData", Context.MODE_PRIVATE)
                    val timeZome = sharedPreferences.getString("property_timezone", "")
                    // Reads the label as wall-clock time in the property's zone from the loginData
                    // preferences. With no stored zone the id is empty, and TimeZone.getTimeZone
                    // falls back to GMT.
                    viewFormat.timeZone = TimeZone.getTimeZone(timeZome)
                    val viewMDate = viewFormat.parse(date)
                    // The output is formatted in UTC, so the literal 'Z' matches the value. For
                    // example, 02:05 PM in a zone two hours ahead of UTC is stored as 12:05.
                    serverFormat.timeZone = TimeZone.getTimeZone("UTC")

                    if (viewMDate != null) {
                        val serverDate = serverFormat.format(viewMDate)
                        endtDateServer = serverDate
                    }

                    // The new end value has to be stored before the check runs, and the check has
                    // to run before the listener is told.
                    checkTimeLowerMaximum()
                    onDateSelectListener?.onDateSelected()
                }
            },
            calendar[Calendar.HOUR_OF_DAY],
            calendar[Calendar.MINUTE],
            false
        )
        dpd.setLocale(LocaleHelper.appLocale)
        dpd.setCancelText(context.resources.getString(R.string.common_cancel))
        dpd.setOkText(context.resources.getString(R.string.common_ok))

        // Restores the earlier time only when one was picked before. Otherwise the dialog keeps
        // the current time of day it was created with.
        if (endtDateView.isNotEmpty()) {
            dpd.setInitialSelection(
                calendar[Calendar.HOUR_OF_DAY],
                calendar[Calendar.MINUTE],
                calendar[Calendar.SECOND]
            )
        }
        // Set to one second before now, so the current minute can still be chosen. This first
        // limit is reset by the date callback once a day is picked.
        val calendarSC: Calendar = Calendar.getInstance()
        calendarSC.timeInMillis = System.currentTimeMillis() - 1000
        dpd.setMinTime(
            calendarSC[Calendar.HOUR_OF_DAY],
            calendarSC[Calendar.MINUTE],
            calendarSC[Calendar.SECOND]
        )


        // With all-day on, the picked day goes to TimeDatePickerDateSetListener together with this
        // controller, an empty ObjectRef, the time dialog and calendarSC. Otherwise the lambda
        // below stores the day text and opens the time dialog itself.
        val spd = DatePickerDialog.newInstance(
            if (binding.switchAllDayEvent.isChecked) TimeDatePickerDateSetListener(this, Ref.ObjectRef(), dpd, calendarSC) else
            DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
                val selected = Calendar.getInstance()
                // Only year, month and day are replaced. The time of day of the fresh Calendar
                // stays, but only the date part is formatted.
                selected.set(year, monthOfYear, dayOfMonth)
                date = SimpleDateFormat("EEE MMM d, yyyy", LocaleHelper.appLocale).format(selected.time)
                // On today the time dialog forbids times before now. On any later day every time
                // from 00:00:00 is allowed.
                if (selected[Calendar.YEAR] == calendarSC[Calendar.YEAR] &&
                    selected[Calendar.DAY_OF_YEAR] == calendarSC[Calendar.DAY_OF_YEAR]
                ) {
                    dpd.setMinTime(
                        calendarSC[Calendar.HOUR_OF_DAY],
                        calendarSC[Calendar.MINUTE],
                        calendarSC[Calendar.SECOND]
                    )
                } else {
                    dpd.setMinTime(0, 0, 0)
                }
                dpd.show(activity.supportFragmentManager, "Timepickerdialog")
            },
            calendar[Calendar.YEAR],
            calendar[Calendar.MONTH],
            calendar[Calendar.DATE]
        )
        spd.setLocale(LocaleHelper.appLocale)
        // Blocks days before the current one. Together with the time limit this keeps a timed end
        // at or after now.
        spd.minDate = Calendar.getInstance()
        spd.setCancelText(context.resources.getString(R.string.common_cancel))
        spd.setOkText(context.resources.getString(R.string.common_ok))
        spd.setAccentColor(ContextCompat.getColor(context, R.color.colorAccent));
        spd.show(activity.supportFragmentManager, "Datepickerdialog")

    }

    /**
     * Shows a date picker followed by a time picker for the start date, in 24 or 12 hour format; an all-day event takes the day alone
     */

    fun setStartDateTimePicker() {
        // The same steps as the end picker, applied to the start fields and the tvStartDate label.
        Locale.setDefault(LocaleHelper.appLocale)
        val config = context.resources.configuration
        config.setLocale(LocaleHelper.appLocale)
        context.createConfigurationContext(config)
        var dateFormat24: SimpleDateFormat

        // Seeded the same way as in the end picker: now, then timed label text, then all-day label
        // text, where the last one found wins.
        val calendar: Calendar = Calendar.getInstance()
        if (startDateView.isNotEmpty()) {
            dateFormat24 = if (is24HourFormat(context)) {
                SimpleDateFormat("EEE MMM d, yyyy hh:mm a", LocaleHelper.appLocale)  //"HH:mm" 24 hour, "hh:mm" 12 hours
            } else {
                SimpleDateFormat("EEE MMM d, yyyy hh:mm a", LocaleHelper.appLocale)  //"HH:mm" 24 hour, "hh:mm" 12 hours
            }
            val mDate24 = dateFormat24.parse(startDateView)
            if (mDate24 != null) {
                calendar.time = mDate24
            }
        }
        if (startDateViewAllDay.isNotEmpty()) {
            dateFormat24 = SimpleDateFormat("EEE MMM d, yyyy", LocaleHelper.appLocale)
            val mDate24 = dateFormat24.parse(startDateViewAllDay)
            if (mDate24 != null) {
                calendar.time = mDate24
            }
        }


        // Filled with the picked day first, then the picked time is appended
        var date = ""
        val dpd = TimePickerDialog.newInstance(
            TimePickerDialog.OnTimeSetListener { _, hourOfDay, minute, _ ->
                val timeFormat24 = SimpleDateFormat("HH:mm", LocaleHelper.appLocale)  //"HH:mm" 24 hour, "hh:mm" 12 hours
                val outFormat = SimpleDateFormat("hh:mm a", LocaleHelper.appLocale)
                val serverFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", LocaleHelper.appLocale)
                val viewFormat = SimpleDateFormat("EEE MMM d, yyyy hh:mm a", LocaleHelper.appLocale)
                val mDate = timeFormat24.parse("$hourOfDay:$minute")
                if (mDate != null) {
                    // date is the day text from this method's own date callback, so each new day
                    // pick replaces it, not appends to it.
                    date = "$date  ${outFormat.format(mDate)}"
                    binding.tvStartDate.text = date
                    startDateView = date

                    val sharedPreferences = context.getSharedPreferences("loginData", Context.MODE_PRIVATE)
                    val timeZome = sharedPreferences.getString("property_timezone", "")
                    // The same conversion as for the end date: the label is read in the property
                    // zone and written as UTC into startDateServer.
                    viewFormat.timeZone = TimeZone.getTimeZone(timeZome)
                    val viewMDate = viewFormat.parse(date)
                    serverFormat.timeZone = TimeZone.getTimeZone("UTC")

                    if (viewMDate != null) {
                        val serverDate = serverFormat.format(viewMDate)
                        startDateServer = serverDate
                    }

                    checkTimeLowerMaximum()
                    onDateSelectListener?.onDateSelected()
                }
            },
            calendar[Calendar.HOUR_OF_DAY],
            calendar[Calendar.MINUTE],
            false
        )
        dpd.setLocale(LocaleHelper.appLocale)
        dpd.setCancelText(context.resources.getString(R.string.common_cancel))
        dpd.setOkText(context.resources.getString(R.string.common_ok))

        // One second before now, used as the initial minimum time and as the today boundary in the
        // date callback.
        val calendarSC = Calendar.getInstance()
        calendarSC.timeInMillis = System.currentTimeMillis() - 1000

        if (startDateView.isNotEmpty()) {
            dpd.setInitialSelection(
                calendar[Calendar.HOUR_OF_DAY],
                calendar[Calendar.MINUTE],
                calendar[Calendar.SECOND]
            )
        }

        dpd.setMinTime(
            calendarSC[Calendar.HOUR_OF_DAY],
            calendarSC[Calendar.MINUTE],
            calendarSC[Calendar.SECOND]
        )


        // The all-day branch hands off to TimeDatePickerStartDateSetListener with the same
        // arguments the end picker passes to its own listener.
        val spd = DatePickerDialog.newInstance(
            if (binding.switchAllDayEvent.isChecked) TimeDatePickerStartDateSetListener(this, Ref.ObjectRef(), dpd, calendarSC) else
            DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
                val selected = Calendar.getInstance()
                selected.set(year, monthOfYear, dayOfMonth)
                date = SimpleDateFormat("EEE MMM d, yyyy", LocaleHelper.appLocale).format(selected.time)
                // A start time on today cannot be earlier than now. A later day allows any time.
                if (selected[Calendar.YEAR] == calendarSC[Calendar.YEAR] &&
                    selected[Calendar.DAY_OF_YEAR] == calendarSC[Calendar.DAY_OF_YEAR]
                ) {
                    dpd.setMinTime(
                        calendarSC[Calendar.HOUR_OF_DAY],
                        calendarSC[Calendar.MINUTE],
                        calendarSC[Calendar.SECOND]
                    )
                } else {
                    dpd.setMinTime(0, 0, 0)
                }
                dpd.show(activity.supportFragmentManager, "Timepickerdialog")
            },
            calendar[Calendar.YEAR],
            calendar[Calendar.MONTH],
            calendar[Calendar.DATE]
        )
        spd.setLocale(LocaleHelper.appLocale)
        spd.setCancelText(context.resources.getString(R.string.common_cancel))
        spd.setOkText(context.resources.getString(R.string.common_ok))
        spd.minDate = Calendar.getInstance()
        spd.setAccentColor(ContextCompat.getColor(context, R.color.colorAccent));
        spd.show(activity.supportFragmentManager, "Datepickerdialog")
    }

    /**
     * Picks a single day with no time dialog, and with no range check or listener call.
     */
    fun showRepeatDatePicker() {
        val calendar: Calendar = Calendar.getInstance()
        val listener = DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
            val selected = Calendar.getInstance()
            // The picked day is combined with the current time of day, and that time carries into
            // repeatEndDateServer.
            selected.set(year, monthOfYear, dayOfMonth)
            binding.tvRepeatEndDate.text = SimpleDateFormat("EEE MMM d, yyyy", LocaleHelper.appLocale).format(selected.time)
            val serverFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", LocaleHelper.appLocale)
            serverFormat.timeZone = TimeZone.getTimeZone("UTC")
            // UTC is used here with no property-zone step, so the server value can differ in day
            // from the label near midnight.
            repeatEndDateServer = serverFormat.format(selected.time)
        }
        // Reopens on the previously shown day by parsing the label with the same pattern it was
        // written with. An empty label leaves today.
        if (binding.tvRepeatEndDate.text.isNotEmpty()) {
            val dateFormat24 = SimpleDateFormat("EEE MMM d, yyyy", LocaleHelper.appLocale)
            val mDate = dateFormat24.parse(binding.tvRepeatEndDate.text.toString())
            if (mDate != null) {
                calendar.time = mDate
            }
        }
        val datePickerDialog = DatePickerDialog.newInstance(
            listener,
            calendar[Calendar.YEAR],
            calendar[Calendar.MONTH],
            calendar[Calendar.DATE]
        )
        datePickerDialog.setLocale(LocaleHelper.appLocale)
        datePickerDialog.setCancelText(context.resources.getString(R.string.common_cancel))
        datePickerDialog.setOkText(context.resources.getString(R.string.common_ok))
        // As with the other pickers, days before today cannot be chosen.
        datePickerDialog.minDate = Calendar.getInstance()
        datePickerDialog.setAccentColor(ContextCompat.getColor(context, R.color.colorAccent))
        datePickerDialog.show(activity.supportFragmentManager, "DatePickerDialog")
    }
    /**
     * Implemented by the caller and fired after each completed time pick, once both the label and
     * the server string are updated.
     */
    interface OnDateSelectedListener {
        fun onDateSelected()
    }
}
