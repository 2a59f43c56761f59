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
 * to the time picker. Its values are stored untyped, as R8 left them; onDateSet casts them back.
 */
class TimeDatePickerStartDateSetListener : DatePickerDialog.OnDateSetListener {
    val `f$0`: Any?
    val `f$1`: Any?
    val `f$2`: Any?
    val `f$3`: Any?

    constructor(
        controller: TimeDatePickerController,
        date: Ref.ObjectRef<String>,
        dialog: TimePickerDialog,
        calendar: Calendar
    ) {
        `f$0` = controller
        `f$1` = date
        // `f$3` and `f$2` are filled in reverse order here, and onDateSet reads them under those
        // same slots. Keep the two in step if either changes.
        `f$3` = dialog
        `f$2` = calendar
    }

    override fun onDateSet(datePickerDialog: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        val controller = `f$0` as TimeDatePickerController
        val `$date` = `f$1` as Ref.ObjectRef<String>
        // The picker's month is zero-based. For example, dayOfMonth 5 and monthOfYear 2 give
        // "5/3/" followed by the year.
        val month = monthOfYear + 1
        val selectedDate = "$dayOfMonth/$month/$year"
        `$date`.element = selectedDate
        `$date`.element = TimeUtil.convertFormatToFormat("dd/MM/yyyy", "EEE MMM d, yyyy", selectedDate)
        // An all-day event needs only a date. A timed event goes on to the time picker instead.
        if (controller.binding.switchAllDayEvent.isChecked) {
            controller.binding.tvStartDate.text = `$date`.element
            controller.startDateViewAllDay = `$date`.element
            val selectedDateForServer = TimeUtil.convertFormatToFormatWithoutAnyTimezones(
                "yyyy-MM-dd",
                "yyyy-MM-dd",
                "$year-$month-$dayOfMonth"
            )
            // The server value is the start of the chosen day in the property's time zone, not the
            // device's.
            controller.startDateServerAllDay = TimeUtilsPropertyTimeZone.getStartTimeOfDate(
                selectedDateForServer, controller.activity.dataManager.propertyTimezone
            )
            controller.checkTimeLowerMaximum()
            controller.onDateSelectListener?.onDateSelected()
        } else {
            // Both sides use "EEE MMM d, yyyy", so this is a same-day check on the display
            // strings.
            val areEqual = TimeUtil.getCurrentDateWithFormat("EEE MMM d, yyyy") == `$date`.element
            val `$tpd` = `f$3` as TimePickerDialog
            if (!areEqual) {
                // On any day other than today, every time from midnight can be picked.
                `$tpd`.setMinTime(0, 0, 0)
            } else {
                val `$calendarTimeNow` = `f$2` as Calendar
                // On today, times earlier than now cannot be picked.
                `$tpd`.setMinTime(
                    `$calendarTimeNow`.get(Calendar.HOUR_OF_DAY),
                    `$calendarTimeNow`.get(Calendar.MINUTE),
                    `$calendarTimeNow`.get(Calendar.SECOND)
                )
                if (controller.startDateView.isNotEmpty()) {
                    `$tpd`.setInitialSelection(
                        `$calendarTimeNow`.get(Calendar.HOUR_OF_DAY),
                        `$calendarTimeNow`.get(Calendar.MINUTE),
                        `$calendarTimeNow`.get(Calendar.SECOND)
                    )
                }
            }
            `$tpd`.show(controller.activity.supportFragmentManager, "Timepickerdialog")
        }
    }
}
