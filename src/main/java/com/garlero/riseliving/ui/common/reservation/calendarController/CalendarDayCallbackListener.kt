/*
 * Passes CalendarOneDayDynamicController's Listener calls on to a CalendarDayCallback host: a tapped
 * day is shown (SHOW_DATE) as yyyy-MM-dd, and a new month page becomes the selected month, so the
 * host loads that month's availability.
 */
package com.garlero.riseliving.ui.common.reservation.calendarController

import com.garlero.riseliving.utils.TimeUtil
import com.prolificinteractive.materialcalendarview.CalendarDay

internal class CalendarDayCallbackListener(
    private val callback: CalendarOneDayDynamicController.CalendarDayCallback
) : CalendarOneDayDynamicController.Listener {
    lateinit var controller: CalendarOneDayDynamicController

    override fun onDateSelected(date: CalendarDay) {
        controller.dateView = TimeUtil.convertFormatToFormatWithoutAnyTimezones("yyyy-MM-dd", "EEEE, MMM d", controller.selectedDate)
        callback.onDateImageClick(
            controller.selectedDate, date.day, date.month, date.year,
            CalendarOneDayDynamicController.CalendarDayCallback.DateTask.SHOW_DATE
        )
    }

    override fun onMonthChange(date: String, onlyUpdateDate: Boolean) {
        val parts = date.split("-")
        if (parts.size == 3) {
            controller.selectedYear = parts[0].toInt()
            controller.selectedMonth = parts[1].toInt()
            controller.selectedDay = parts[2].toInt()
        }
        callback.onMonthChanged(
            controller.getCurrentMonthString(controller.selectedYear, controller.selectedMonth, controller.selectedDay)
        )
    }
}
