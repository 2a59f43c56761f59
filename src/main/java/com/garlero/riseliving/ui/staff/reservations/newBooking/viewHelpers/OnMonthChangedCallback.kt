/*
 * A new month page in CalendarMultiDayController's calendar: kept as the controller's start and end
 * of the shown month (yyyy-MM-dd), which hosts read to load that month.
 */
package com.garlero.riseliving.ui.staff.reservations.newBooking.viewHelpers

import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener
import java.util.Calendar

class OnMonthChangedCallback(private val controller: CalendarMultiDayController) : OnMonthChangedListener {
    override fun onMonthChanged(widget: MaterialCalendarView, date: CalendarDay) {
        val lastDay = date.calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        controller.startDate = String.format("%04d-%02d-01", date.year, date.month + 1)
        controller.endDate = String.format("%04d-%02d-%02d", date.year, date.month + 1, lastDay)
    }
}
