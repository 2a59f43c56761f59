/*
 * A single tap in CalendarMultiDayController's range calendar: the tapped day becomes both the start
 * and the end (yyyy-MM-dd), or a tap that deselects clears them; the listener hears of it either way.
 */
package com.garlero.riseliving.ui.staff.reservations.newBooking.viewHelpers

import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener

class OnDateChangedCallback(private val controller: CalendarMultiDayController) : OnDateSelectedListener {
    override fun onDateSelected(widget: MaterialCalendarView, date: CalendarDay, selected: Boolean) {
        if (selected) {
            val day = String.format("%04d-%02d-%02d", date.year, date.month + 1, date.day)
            controller.dateFrom = day
            controller.dateTo = day
            controller.countSelectedDays = 1
        } else {
            controller.dateFrom = ""
            controller.dateTo = ""
            controller.countSelectedDays = 0
        }
        controller.listener.onDateSelected()
    }
}
