/*
 * Disables the days after today, for calendars that filter past records (such as packages).
 */
package com.garlero.riseliving.ui.staff.reservations.newBooking.decorators

import android.content.Context
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade

class FutureDayDecorator(val context: Context) : DayViewDecorator {
    override fun shouldDecorate(day: CalendarDay): Boolean = day.isAfter(CalendarDay.today())

    override fun decorate(view: DayViewFacade) {
        view.setDaysDisabled(true)
    }
}
