/*
 * Disables the days more than a year ahead, which amenities do not take bookings for.
 */
package com.garlero.riseliving.ui.common.reservation.calendarController.decorators

import android.content.Context
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import java.util.Calendar

class FutureDisableDayDecorator(val context: Context) : DayViewDecorator {
    private val lastDay: CalendarDay = CalendarDay.from(Calendar.getInstance().apply { add(Calendar.YEAR, 1) })

    override fun shouldDecorate(day: CalendarDay): Boolean = day.isAfter(lastDay)

    override fun decorate(view: DayViewFacade) {
        view.setDaysDisabled(true)
    }
}
