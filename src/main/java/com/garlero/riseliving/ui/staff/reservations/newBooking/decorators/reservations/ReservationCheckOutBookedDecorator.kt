/*
 * Marks half-booked days of a check-in/check-out amenity where the morning half (a check-out is still possible) is free: a dot
 * under the day. isSelected draws it in the selection colour instead.
 */
package com.garlero.riseliving.ui.staff.reservations.newBooking.decorators.reservations

import android.content.Context
import androidx.core.content.ContextCompat
import com.garlero.riseliving.R
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import com.prolificinteractive.materialcalendarview.spans.DotSpan

class ReservationCheckOutBookedDecorator(dates: Collection<CalendarDay>, val context: Context, private val isSelected: Boolean) : DayViewDecorator {
    private val days = HashSet(dates)

    override fun shouldDecorate(day: CalendarDay): Boolean = days.contains(day)

    override fun decorate(view: DayViewFacade) {
        val color = if (isSelected) R.color.white else R.color.statusOrange
        view.addSpan(DotSpan(5f, ContextCompat.getColor(context, color)))
    }
}
