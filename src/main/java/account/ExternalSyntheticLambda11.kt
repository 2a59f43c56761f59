/*
 * Serves two callbacks over one target. apply turns an API response into a Resource set on a
 * LiveData. onDateSelected refreshes a calendar controller's day count and its start and end dates
 * when the user taps a day, then notifies the controller's listener.
 */
package account

import androidx.arch.core.util.Function
import androidx.lifecycle.MutableLiveData
import api.ApiEmpty
import api.ApiError
import api.ApiResponse
import api.ApiSuccess
import com.sollarix.core.livedata.api.Resource
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener
import com.garlero.riseliving.ui.staff.reservations.newBooking.viewHelpers.CalendarMultiDayController

class ExternalSyntheticLambda11(
    val target: Any
) : OnDateSelectedListener,
    Function<Any?, Any?> {
    /**
     * Success or empty sets success(true), and ApiError sets its message and code with data false.
     * Anything else, including null, returns the LiveData unchanged.
     */
    override fun apply(input: Any?): Any? {
        val response = input as ApiResponse<*>?
        val sendFeedbackSuccessLiveData = target as MutableLiveData<Resource<*>?>
        val resource: Resource<*>
        if (response is ApiSuccess || response is ApiEmpty) {
            resource = Resource.success(true)
        } else {
            if (response !is ApiError) {
                return sendFeedbackSuccessLiveData
            }
            resource = Resource.error(response.message, false, response.errorCode)
        }
        sendFeedbackSuccessLiveData.value = resource
        return sendFeedbackSuccessLiveData
    }

    override fun onDateSelected(
        widget: MaterialCalendarView,
        date: CalendarDay,
        selected: Boolean
    ) {
        val controller = target as CalendarMultiDayController
        controller.mcvCalendar.invalidateDecorators()
        val mcvCalendar: MaterialCalendarView = controller.mcvCalendar
        // The count never drops below 1; e.g. 0 selected dates record 1 day, while 3 selected
        // dates record 3.
        controller.countSelectedDays = if (mcvCalendar.selectedDates.size == 0) 1 else mcvCalendar.selectedDates.size
        // If nothing is selected after the tap, the tapped date is selected again, so a tap never
        // leaves the calendar without a date.
        if (mcvCalendar.selectedDate == null) {
            mcvCalendar.setSelectedDate(date)
        }
        val selectedDate: CalendarDay? = mcvCalendar.selectedDate
        if (selectedDate != null) {
            // Dates are formatted as yyyy-MM-dd; a single selected day is both start and end
            controller.dateFrom = "${selectedDate.year}-" +
                String.format("%02d", selectedDate.month + 1) + "-" +
                String.format("%02d", selectedDate.day)
            // month + 1 turns the zero-based month into calendar numbering with two digits; e.g.
            // month 0 and day 5 become the text 01-05 after the year.
            controller.dateTo = "${selectedDate.year}-" +
                String.format("%02d", selectedDate.month + 1) + "-" +
                String.format("%02d", selectedDate.day)
            // The listener is told only when a selected date exists, and the re-selection above
            // makes that the normal case.
            controller.listener.onDateSelected()
        }
    }
}
