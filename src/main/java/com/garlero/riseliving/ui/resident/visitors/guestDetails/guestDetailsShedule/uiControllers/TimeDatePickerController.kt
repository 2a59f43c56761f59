/*
 * Builds and shows localized date and time picker dialogs for visit scheduling and returns each
 * choice through caller callbacks. Dates come back as yyyy-MM-dd strings; times come back as a
 * Date together with the formatter that parsed the initial time. Date pickers get a minimum date
 * and a maximum derived from a validity code in setCalendarMaxDate. The state shared between calls
 * is startDatePicker. A non-advance showDatePicker call stores its dialog there, and a later
 * advance call acts as an end picker whose maximum cannot pass that stored dialog's maximum, so
 * the start picker must be shown first for the cap to apply.
 */
package com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule.uiControllers

import android.content.Context
import android.content.res.Configuration
import androidx.core.content.ContextCompat
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.TimeUtil
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import timber.log.Timber
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class TimeDatePickerController(baseActivity: BaseActivity, context: Context, dbHelper: DBHelper) {

    var context: Context = context
    val dbHelper: DBHelper = dbHelper
    private val activity: BaseActivity = baseActivity
    private var startDatePicker: DatePickerDialog? = null
    private val minDate = Calendar.getInstance()
    var currentDate: String = ""

    init {
        currentDate = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().time)
        // One second before construction time. It is used only as the lower bound in
        // showSpecificDatePicker, so that bound does not move while this controller exists.
        minDate.timeInMillis = System.currentTimeMillis() - 1000
    }

    /**
     * For an end picker, returns the earlier of the candidate and the stored start picker's
     * maxDate. If no start picker is stored, or it has no maximum, Calendar.after(null) is false
     * and the candidate is kept.
     */
    private fun getMaxDate(calendar: Calendar, isEndPicker: Boolean): Calendar? {
        var maxDate: Calendar? = calendar
        if (isEndPicker) {
            if (calendar.after(startDatePicker?.maxDate)) {
                maxDate = startDatePicker?.maxDate
            }
        }
        return maxDate
    }

    /**
     * Counts from now, or from the dialog's own minDate for an end picker, so callers must set
     * minDate first. Offsets include the base day: code 2 with a base on the 10th allows up to the
     * 16th, which a start maximum on the 14th would cap. Code 1 allows only the base day. Codes
     * other than 1, 2, 3, 5 and 6 leave the maximum unset.
     */
    private fun setCalendarMaxDate(dialog: DatePickerDialog, maxDaysRange: Int, isEndPicker: Boolean) {

        val maxDateCalendar = Calendar.getInstance()
        if(isEndPicker) {
            maxDateCalendar.time = dialog.minDate.time
        }
        // The selectable range depends on the pass validity
        when (maxDaysRange) {
            1 -> {
                dialog.maxDate = maxDateCalendar
            }
            2 -> {
                maxDateCalendar.add(Calendar.DAY_OF_YEAR, 6)
                dialog.maxDate = getMaxDate(maxDateCalendar, isEndPicker)
            }
            3 -> {
                maxDateCalendar.add(Calendar.DAY_OF_YEAR, 29)
                dialog.maxDate = getMaxDate(maxDateCalendar, isEndPicker)
            }
            5 -> {
                maxDateCalendar.add(Calendar.DAY_OF_YEAR, 182)
                dialog.maxDate = getMaxDate(maxDateCalendar, isEndPicker)
            }
            6 -> {
                maxDateCalendar.add(Calendar.DAY_OF_YEAR, 364)
                dialog.maxDate = getMaxDate(maxDateCalendar, isEndPicker)
            }
        }
    }

    /** Today as "yyyy-MM-dd", the form the date pickers save. */
    @JvmName("todayDate")
    fun getCurrentDate(): String = TimeUtil.getCurrentDateWithFormat("yyyy-MM-dd")

    /**
     * getMinimumDate and getClockDate are read when the picker is shown. A null clock date leaves
     * the dialog on the library's default start date. isVisitorAdvancePassCreationEnabled also
     * makes this an end picker for the maximum-date rules.
     */
    fun showDatePicker(
        visitorPassValidity: Int,
        getMinimumDate: () -> Calendar,
        getClockDate: () -> Date?,
        saveDate: (String) -> Unit,
        isVisitorAdvancePassCreationEnabled: Boolean = false
    ) {
        val c = Calendar.getInstance()
        val datePickerDialog: DatePickerDialog
        val dateSetListener = DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
            val selectedDate = Calendar.getInstance()
            selectedDate.set(year, monthOfYear, dayOfMonth)
            // monthOfYear is 0-based, so month 2 with day 5 becomes -03-05. Locale.US keeps the
            // digits ASCII whatever the app locale.
            saveDate(SimpleDateFormat("yyyy-MM-dd", Locale.US).format(selectedDate.time))
        }
        val clockDate = getClockDate()
        if (clockDate != null) {
            c.time = clockDate
            datePickerDialog = DatePickerDialog.newInstance(
                dateSetListener,
                c[Calendar.YEAR],
                c[Calendar.MONTH],
                c[Calendar.DAY_OF_MONTH]
            )
        } else {
            datePickerDialog = DatePickerDialog.newInstance(dateSetListener)
        }

        datePickerDialog.locale = LocaleHelper.appLocale
        datePickerDialog.setCancelText(context.resources.getString(R.string.common_cancel))
        datePickerDialog.setOkText(context.resources.getString(R.string.common_ok))
        // Must come before setCalendarMaxDate, which reads minDate as the base for end pickers.
        datePickerDialog.minDate = getMinimumDate()
        setCalendarMaxDate(datePickerDialog, visitorPassValidity, isVisitorAdvancePassCreationEnabled)
        datePickerDialog.accentColor = ContextCompat.getColor(context, R.color.dividerColor)

        // Only a non-advance picker is remembered. A later start picker overwrites it, and advance
        // pickers never replace it.
        if (!isVisitorAdvancePassCreationEnabled) {
            startDatePicker = datePickerDialog
        }

        datePickerDialog.show(activity.supportFragmentManager, "DatePickerDialog")
    }

    /**
     * Opens on specificDateServer, or on today when it is null. A string that fails yyyy-MM-dd
     * parsing is logged, and the dialog then opens on the current date. The maximum always counts
     * from now and is never capped by a start picker.
     */
    fun showSpecificDatePicker(
        specificDateServer: String?,
        visitorPassValidity: Int,
        saveDate: (String) -> Unit
    ) {
        val c = Calendar.getInstance()

        val selectedServerDate = specificDateServer ?: TimeUtil.getTodayByFormat("yyyy-MM-dd")

        val dateSetListener = DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
            val selectedDate = Calendar.getInstance()
            selectedDate.set(year, monthOfYear, dayOfMonth)
            saveDate(SimpleDateFormat("yyyy-MM-dd", Locale.US).format(selectedDate.time))
        }

        val format: DateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)

        try {
            val date = format.parse(selectedServerDate)

            if (date != null) {
                c.time = date
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.e("TimeDatePickerController - showSpecificDatePicker - errMessage: ${e.message}")
        }

        val datePickerDialog = DatePickerDialog.newInstance(
            dateSetListener,
            c[Calendar.YEAR],
            c[Calendar.MONTH],
            c[Calendar.DAY_OF_MONTH]
        )

        datePickerDialog.locale = LocaleHelper.appLocale
        datePickerDialog.setCancelText(context.resources.getString(R.string.common_cancel))
        datePickerDialog.setOkText(context.resources.getString(R.string.common_ok))
        datePickerDialog.minDate = minDate
        setCalendarMaxDate(datePickerDialog, visitorPassValidity, false)
        datePickerDialog.accentColor = ContextCompat.getColor(context, R.color.dividerColor)

        datePickerDialog.show(activity.supportFragmentManager, "DatePickerDialog")
    }

    fun showTimePicker(
        minimumTime: String? = null,
        getClockTime: () -> String,
        saveTime: (SimpleDateFormat, Date) -> Unit
    ) {
        val calendar = Calendar.getInstance()

        val configuration = Configuration()
        configuration.setLocale(LocaleHelper.appLocale)

        context.createConfigurationContext(configuration)

        // The same pattern parses the clock and minimum times and is passed to saveTime, so
        // callers format the result the way it was read.
        val sdf = SimpleDateFormat(TimeUtil.getTimePostfix(context), Locale.US)

        val onTimeSetListener = TimePickerDialog.OnTimeSetListener { _, hourOfDay, minute, second ->
            val selectedTime = Calendar.getInstance()
            selectedTime.set(Calendar.HOUR_OF_DAY, hourOfDay)
            selectedTime.set(Calendar.MINUTE, minute)
            selectedTime.set(Calendar.SECOND, second)
            saveTime(sdf, selectedTime.time)
        }

        val timePickerDialog: TimePickerDialog

        // SimpleDateFormat.parse throws ParseException on text that does not match the pattern,
        // and nothing here catches it. Only the hour and minute of the parsed value are used.
        val date = sdf.parse(getClockTime())

        if (date != null) {
            calendar.time = date
        }

        timePickerDialog = TimePickerDialog.newInstance(
            onTimeSetListener,
            calendar[Calendar.HOUR_OF_DAY],
            calendar[Calendar.MINUTE],
            android.text.format.DateFormat.is24HourFormat(context)
        )

        timePickerDialog.setLocale(LocaleHelper.appLocale)
        timePickerDialog.setCancelText(context.resources.getString(R.string.common_cancel))
        timePickerDialog.setOkText(context.resources.getString(R.string.common_ok))
        timePickerDialog.accentColor = ContextCompat.getColor(context, R.color.dividerColor)

        Timber.d("Inside Setting min time")

        val instanceTime = Calendar.getInstance()

        // Without minimumTime the dialog has no lower bound. Otherwise the earliest selectable
        // time is the parsed hour, minute and second.
        if(minimumTime != null) {

            val date = sdf.parse(minimumTime)

            if (date != null) {
                instanceTime.time = date
                timePickerDialog.setMinTime(instanceTime[Calendar.HOUR_OF_DAY], instanceTime[Calendar.MINUTE], instanceTime[Calendar.SECOND])
            }
        }

        timePickerDialog.show(activity.supportFragmentManager, "Timepicker's Dialog")
    }
}
