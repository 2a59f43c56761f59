/*
 * Paints a selected date range on a MaterialCalendarView, using separate drawables for the first
 * day, the inner days and the last day. applyForSelection removes the decorators it added last
 * time, builds new ones and remembers them, so that clear can remove exactly those.
 */
package com.garlero.riseliving.ui.staff.reservations.newBooking.decorators.reservations

import android.content.Context
import android.graphics.drawable.Drawable
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import java.util.Date

class ReservationRangeDayDecorator(
    var context: Context,
    private val leftDrawable: Drawable?,
    private val middleDrawable: Drawable?,
    private val rightDrawable: Drawable?
) {

    /**
     * Decorators added by the latest applyForSelection; clear removes only these from the
     * calendar.
     */
    private var previousDecorators: List<DayViewDecorator> = emptyList()

    fun applyForSelection(calendar: MaterialCalendarView, selectedDates: List<Date>) {
        clear(calendar)
        // selectedDates must not be empty, because first() throws on an empty list. The list is
        // taken as ordered, so its ends are the range ends. With one date, start and end are the
        // same day and middleDays is empty.
        val startDate = selectedDates.first()
        val endDate = selectedDates.last()
        // Example: dates 3, 4, 5, 6 give start 3, end 6 and middle {4, 5}.
        val middleDays = selectedDates.subtract(listOf(startDate, endDate).toSet())

        val decorators = mutableListOf<DayViewDecorator>()
        // A null drawable skips that part of the range, so no decorator is added for it.
        if (leftDrawable != null) {
            decorators.add(RangeSelectionLeftDecorator(context, startDate, leftDrawable))
        }
        if (middleDrawable != null) {
            decorators.add(RangeSelectionMiddleDecorator(context, middleDays, middleDrawable))
        }
        if (rightDrawable != null) {
            decorators.add(RangeSelectionRightDecorator(context, endDate, rightDrawable))
        }
        calendar.addDecorators(decorators)
        this.previousDecorators = decorators
    }

    fun clear(calendar: MaterialCalendarView) {
        previousDecorators.forEach(calendar::removeDecorator)
    }
}
