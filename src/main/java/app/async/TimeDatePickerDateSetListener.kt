/*
 * Handles the date chosen in an event date picker. The date is turned into a display string first.
 * For all-day events it becomes the end date directly, and a server end time is derived for the
 * end of that day in the property's timezone. Otherwise the time picker is limited and then shown
 * so that a time can be picked.
 */
package app.async

import com.garlero.riseliving.ui.resident.events.addEvent.TimeDatePickerController
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.TimeUtilsPropertyTimeZone
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import java.util.Calendar
import kotlin.jvm.internal.Ref

class TimeDatePickerDateSetListener constructor
    (private val controller : TimeDatePickerController, private val date: Ref.ObjectRef<String>,
     private val timePickerDialog: TimePickerDialog, private val calendar : Calendar
) : DatePickerDialog.OnDateSetListener {

    override fun onDateSet(view: DatePickerDialog, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        // monthOfYear is zero-based, hence the +1; for example, day 5 with monthOfYear 0 gives 5/1
        // followed by the year.
        date.element = "$dayOfMonth/${monthOfYear + 1}/$year"
        date.element = TimeUtil.Companion.convertFormatToFormat("dd/MM/yyyy", "EEE MMM d, yyyy", date.element)
        if (controller.binding.switchAllDayEvent.isChecked) {
            controller.binding.tvEndDate.text = date.element
            controller.endtDateViewAllDay = date.element
            // The server end date is built from the raw numeric parts rather than from the display
            // string. It is then moved to the end of that day in the property's timezone.
            val endAllDayDate = TimeUtil.Companion.convertFormatToFormatWithoutAnyTimezones("yyyy-MM-dd","yyyy-MM-dd","$year-${monthOfYear + 1}-$dayOfMonth")
            controller.endtDateServerAllDay = TimeUtilsPropertyTimeZone.getEndTimeOfDate(endAllDayDate,controller.activity.dataManager.propertyTimezone)
            controller.checkTimeLowerMaximum()
            if (controller.onDateSelectListener != null) {
                controller.onDateSelectListener?.onDateSelected()
            }
        } else {
            // Both strings use the same pattern, so this is a test for today: any other date
            // allows times from midnight, while today is limited to the time held in calendar.
            if (TimeUtil.Companion.getCurrentDateWithFormat("EEE MMM d, yyyy") != date.element) {
                timePickerDialog.setMinTime(0, 0, 0)
            } else {
                // below hours use to set minimum time which should be shown on time picker
                timePickerDialog.setMinTime(
                    calendar[Calendar.HOUR_OF_DAY],
                    calendar[Calendar.MINUTE],
                    calendar[Calendar.SECOND]
                )
                // The initial selection moves to the calendar time only when the end date view
                // text is not empty.
                if (controller.endtDateView.length > 0)
                {
                    timePickerDialog.setInitialSelection(
                        calendar[Calendar.HOUR_OF_DAY],
                        calendar[Calendar.MINUTE],
                        calendar[Calendar.SECOND]
                    )
                }
            }
            timePickerDialog.show(
                controller.activity.getSupportFragmentManager(),
                "Timepickerdialog"
            )
        }
    }
}
