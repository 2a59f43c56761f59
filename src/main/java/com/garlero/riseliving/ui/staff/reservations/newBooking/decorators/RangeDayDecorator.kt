/*
 * Draws the two ends of the range picked in CalendarMultiDayController's calendars with the end
 * drawables (the days between keep the selection background). addFirstAndLast sets the ends; the
 * calendar draws them on its next invalidateDecorators.
 */
package com.garlero.riseliving.ui.staff.reservations.newBooking.decorators

import android.content.Context
import androidx.core.content.ContextCompat
import com.garlero.riseliving.R
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade

class RangeDayDecorator(val context: Context, val calendarTypeEnum: String) : DayViewDecorator {
    private var first: CalendarDay? = null
    private var last: CalendarDay? = null

    fun addFirstAndLast(first: CalendarDay, last: CalendarDay) {
        this.first = first
        this.last = last
    }

    override fun shouldDecorate(day: CalendarDay): Boolean = day == first || day == last

    override fun decorate(view: DayViewFacade) {
        ContextCompat.getDrawable(context, R.drawable.calendar_day_selector)?.let { view.setSelectionDrawable(it) }
    }
}
