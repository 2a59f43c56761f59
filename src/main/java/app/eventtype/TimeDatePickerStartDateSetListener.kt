/*
 * Handles the date chosen for an event's start. The picked day is turned into display text and
 * written into the shared date reference. If the all-day switch is on, the controller receives
 * that text plus the start of the day in the property's time zone, checks its time limits and
 * notifies its listener. Otherwise the shared time picker is given its limits and shown, so a
 * start time is chosen next.
 */
package app.eventtype

import com.garlero.riseliving.ui.resident.events.addEvent.TimeDatePickerController
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.TimeUtilsPropertyTimeZone
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import java.util.Calendar
import kotlin.jvm.internal.Ref

/**
 * The event form's start-date listener: an all-day event takes the day alone, a timed one goes on
 * to the time picker.
 */
class TimeDatePickerStartDateSetListener(
    private val controller: TimeDatePickerController,
    private val date: Ref.ObjectRef<String>,
    private val dialog: TimePickerDialog,
    private val calendar: Calendar
) : DatePickerDialog.OnDateSetListener {

    override fun onDateSet(datePickerDialog: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        // The picker's month is zero-based, so monthOfYear 0 becomes 1 for January before it goes
        // into the day/month/year text.
        val month = monthOfYear + 1
        val selectedDate = "$dayOfMonth/$month/$year"
        date.element = selectedDate
        // Replaces the unpadded day/month/year text with the "EEE MMM d, yyyy" display form, which
        // is what the label, the all-day value and the today comparison use.
        date.element = TimeUtil.convertFormatToFormat("dd/MM/yyyy", "EEE MMM d, yyyy", selectedDate)
        if (controller.binding.switchAllDayEvent.isChecked) {
            controller.binding.tvStartDate.text = date.element
            controller.startDateViewAllDay = date.element
            // Builds the server date from unpadded year-month-day parts and passes it through
            // TimeUtil with the same "yyyy-MM-dd" pattern on both sides, without time zone
            // conversion.
            val selectedDateForServer = TimeUtil.convertFormatToFormatWithoutAnyTimezones(
                "yyyy-MM-dd",
                "yyyy-MM-dd",
                "$year-$month-$dayOfMonth"
            )
            controller.startDateServerAllDay = TimeUtilsPropertyTimeZone.getStartTimeOfDate(
                selectedDateForServer, controller.activity.dataManager.propertyTimezone
            )
            // Runs only after both all-day start values are stored, so the check and the listener
            // see the new day.
            controller.checkTimeLowerMaximum()
            controller.onDateSelectListener?.onDateSelected()
        } else {
            // Formats today in the same display pattern, so text equality means the chosen day is
            // today.
            val areEqual = TimeUtil.getCurrentDateWithFormat("EEE MMM d, yyyy") == date.element
            if (!areEqual) {
                // Any day other than today allows the whole day, from midnight on.
                dialog.setMinTime(0, 0, 0)
            } else {
                // For today, times earlier than the hour, minute and second held in calendar
                // cannot be picked.
                dialog.setMinTime(
                    calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE),
                    calendar.get(Calendar.SECOND)
                )
                // The initial selection moves to the calendar time only when a start date view
                // text already exists.
                if (controller.startDateView.isNotEmpty()) {
                    dialog.setInitialSelection(
                        calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE),
                        calendar.get(Calendar.SECOND)
                    )
                }
            }
            dialog.show(controller.activity.supportFragmentManager, "Timepickerdialog")
        }
    }
}
