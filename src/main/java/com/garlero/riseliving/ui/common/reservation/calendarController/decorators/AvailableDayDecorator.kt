/*
 * Marks the days of an amenity that are still fully free: a green dot under the day.
 */
package com.garlero.riseliving.ui.common.reservation.calendarController.decorators

import android.content.Context
import androidx.core.content.ContextCompat
import com.garlero.riseliving.R
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import com.prolificinteractive.materialcalendarview.spans.DotSpan

class AvailableDayDecorator(val context: Context, dates: Collection<CalendarDay>) : DayViewDecorator {
    private val days = HashSet(dates)

    override fun shouldDecorate(day: CalendarDay): Boolean = days.contains(day)

    override fun decorate(view: DayViewFacade) {
        view.addSpan(DotSpan(5f, ContextCompat.getColor(context, R.color.statusGreen)))
    }
}
