/*
 * Handles two kinds of date selection, and the meaning of its three untyped constructor values
 * depends on which callback fires. For a single day picked in a dialog, it turns the day into
 * yyyy-MM-dd text, stores it on the binder, shows it in the holder's field and copies it into the
 * question's first option. For a calendar range, it writes start and end strings to the controller
 * and checks the range against booked days, holiday weekdays and partial check-in/out dates. It
 * then either decorates the range or clears the selection. The constructor values must match the
 * callback used, or the casts throw ClassCastException.
 */
package com.garlero.riseliving.ui.resident.forms.questionsBinders

import android.content.Context
import androidx.core.content.ContextCompat
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.prolificinteractive.materialcalendarview.OnRangeSelectedListener
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.forms.Question
import com.garlero.riseliving.ui.staff.reservations.newBooking.decorators.RangeDayDecorator
import com.garlero.riseliving.ui.staff.reservations.newBooking.viewHelpers.CalendarMultiDayController
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.TimeUtil
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone

class DateBinderCallback(
    private val first: Any,
    private val second: Any,
    private val third: Any
) : DatePickerDialog.OnDateSetListener, OnRangeSelectedListener {

    override fun onDateSet(view: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        // Here the three values must be a DateBinder, its ViewHolder and a Question, in that
        // order.
        val binder = first as DateBinder
        val holder = second as DateBinder.ViewHolder
        val question = third as Question

        val targetFormat = "yyyy-MM-dd"
        val sourceFormat = "dd/MM/yyyy"

        val formatterTarget = SimpleDateFormat(targetFormat, LocaleHelper.getAppLocale())
        val formatterSource = SimpleDateFormat(sourceFormat, LocaleHelper.getAppLocale())

        // Parsing uses the property time zone stored under "property_timezone" in the "loginData"
        // preferences, while formatting uses UTC.
        formatterSource.timeZone =
            TimeZone.getTimeZone(
                binder.context.getSharedPreferences(
                    "loginData",
                    Context.MODE_PRIVATE
                ).getString("property_timezone", "")
            )

        // The picker's month is zero-based, so month index 2 becomes 3 and the text reads
        // "5/3/<year>" for day 5.
        val monthOfYearFin = monthOfYear + 1

        val stDate =
            formatterSource.parse("$dayOfMonth/$monthOfYearFin/$year")
        formatterTarget.timeZone = TimeZone.getTimeZone("UTC")
        stDate?.let {
            binder.date = formatterTarget.format(it)

            // The field shows the yyyy-MM-dd form, converted from the picker text rather than from
            // the parsed date.
            holder.tvDateField?.text = TimeUtil.convertFormatToFormat(
                sourceFormat,
                targetFormat,
                "$dayOfMonth/$monthOfYearFin/$year"
            )
            holder.tvDateField?.setTextColor(
                ContextCompat.getColor(
                    binder.context,
                    R.color.textColorPrimary
                )
            )

            if (!question.options.isNullOrEmpty()) {

                // Only the first option is set, re-formatted from the field text to MM/dd/yyyy,
                // and nothing is set when options is null or empty.
                question.options!![0]?.datetimeValue =
                    TimeUtil.convertFormatToFormat(targetFormat, "MM/dd/yyyy", holder.tvDateField?.text.toString())
            }
        }
    }

    override fun onRangeSelected(view: MaterialCalendarView, list: MutableList<CalendarDay>) {
        // Here the values must be the multi-day controller, a calendar type string and a range
        // decorator, and list must hold at least one day.
        val controller = first as CalendarMultiDayController
        val calendarTypeEnum = second as String
        val decorator = third as RangeDayDecorator

        val startDate = list[0].date
        val endDate = list[list.size - 1].date

        // Months are shifted by one and zero-padded, so month 0 and day 7 give "<year>-01-07".
        controller.dateFrom = "${list[0].year}-${String.format("%02d", list[0].month + 1)}-${String.format("%02d", list[0].day)}"
        controller.dateTo = "${list[list.size - 1].year}-${String.format("%02d", list[list.size - 1].month + 1)}-${String.format("%02d", list[list.size - 1].day)}"

        var doesSelectionContainBooking = false
        var doesSelectionContainHolyDay = false
        var selectionContainsDifferentPartialBooking = false
        var partialIsInvalid = false

        // For "PACKAGE" and "EVENT" calendars all flags stay false, so every range is accepted.
        if (calendarTypeEnum != "PACKAGE" &&
            calendarTypeEnum != "EVENT"
        ) {
            // Only the last selected day decides this flag; any booked day is caught by the loop below
            for (cal in list) {
                doesSelectionContainBooking = controller.bookedDays.contains(cal)
            }

            for (cal in list) {
                // holidays holds day-of-week numbers, so any range that crosses such a weekday is
                // rejected.
                if (controller.holidays.contains(cal.calendar.get(Calendar.DAY_OF_WEEK))) {
                    doesSelectionContainHolyDay = true
                }
            }

            // Set when any selected day appears in bookedDays.
            for (cal in list) {
                for (bookedDate in controller.bookedDays) {
                    if (cal == bookedDate) {
                        selectionContainsDifferentPartialBooking = true
                    }
                }
            }

            // For check-in/out bookings, a range is invalid if it starts on a partially
            // checked-out date or ends on a partially checked-in date.
            if (controller.isCheckInOutBooking) {
                partialIsInvalid = controller.checkedOutPartialDates.contains(controller.dateFrom) ||
                        controller.checkedInPartialDates.contains(controller.dateTo)
            }
        }

        val mcvCalendar = controller.mcvCalendar
        var countSelectedDays = 0

        // Any of these flags clears the selection, so countSelectedDays stays 0.
        if (doesSelectionContainHolyDay ||
            selectionContainsDifferentPartialBooking || partialIsInvalid
        ) {
            mcvCalendar.clearSelection()
        } else {
            // The other two flags are false here, so only doesSelectionContainBooking decides.
            if (!doesSelectionContainBooking && !selectionContainsDifferentPartialBooking && !partialIsInvalid) {
                val startDateTemp = list[0]
                val endDateTemp = list[list.size - 1]

                // Marks the range's first and last days, and invalidateDecorators redraws them.
                decorator.addFirstAndLast(startDateTemp, endDateTemp)

                mcvCalendar.invalidateDecorators()
                countSelectedDays = mcvCalendar.selectedDates.size
            } else {
                mcvCalendar.clearSelection()
            }
        }

        // Runs on every path, so the listener also gets a count of 0 after a rejected range.
        controller.countSelectedDays = countSelectedDays
        controller.listener.onDateSelected()
    }
}
