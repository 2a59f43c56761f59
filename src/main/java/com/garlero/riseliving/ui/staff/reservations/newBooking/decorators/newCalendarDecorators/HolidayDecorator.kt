/*
 * Greys out and disables the days an amenity cannot be booked on (holidays, fully booked days).
 */
package com.garlero.riseliving.ui.staff.reservations.newBooking.decorators.newCalendarDecorators

import android.content.Context
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.garlero.riseliving.R
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade

/**
 * The calendar asks about each day it shows, and only the days in the given collection answer yes.
 */
class HolidayDecorator(val context: Context, dates: Collection<CalendarDay>) : DayViewDecorator {
    /**
     * HashSet copies the dates, so each check is a hash lookup and later changes to the caller's
     * collection never reach this decorator.
     */
    private val days = HashSet(dates)

    override fun shouldDecorate(day: CalendarDay): Boolean = days.contains(day)

    override fun decorate(view: DayViewFacade) {
        view.addSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.slotButtonDisableText)))
        // A disabled day cannot be selected, so a tap on a greyed day picks nothing.
        view.setDaysDisabled(true)
    }
}
