/*
 * Draws the left end of a selected range of days with the given drawable.
 */
package com.garlero.riseliving.ui.staff.reservations.newBooking.decorators.reservations

import android.content.Context
import android.graphics.drawable.Drawable
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import java.util.Date

class RangeSelectionLeftDecorator(val context: Context, date: Date, private val drawable: Drawable) : DayViewDecorator {
    /**
     * The Date is turned into its CalendarDay once, here, so each check compares calendar days and
     * ignores the time of day.
     */
    private val day = CalendarDay.from(date)

    /**
     * The parameter shadows the field, so this.day is the range's left end.
     */
    override fun shouldDecorate(day: CalendarDay): Boolean = day == this.day

    override fun decorate(view: DayViewFacade) {
        // Only one day matches, so the drawable is set on that single day.
        view.setSelectionDrawable(drawable)
    }
}
