/*
 * Draws the days between the two ends of a selected range with the given drawable.
 */
package com.garlero.riseliving.ui.staff.reservations.newBooking.decorators.reservations

import android.content.Context
import android.graphics.drawable.Drawable
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import java.util.Date

class RangeSelectionMiddleDecorator(val context: Context, dates: Collection<Date>, private val drawable: Drawable) : DayViewDecorator {
    /**
     * Each Date becomes its CalendarDay, and dates on the same day collapse into one entry; an
     * empty collection decorates no day.
     */
    private val days = dates.map { CalendarDay.from(it) }.toHashSet()

    /**
     * The calendar asks about each shown day, and only days inside the range match.
     */
    override fun shouldDecorate(day: CalendarDay): Boolean = days.contains(day)

    override fun decorate(view: DayViewFacade) {
        // The same drawable is set on every day between the two ends.
        view.setSelectionDrawable(drawable)
    }
}
