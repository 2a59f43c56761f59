/*
 * The days a range decorator draws: the picked days (yyyy-MM-dd, in order), a day under the
 * pointer, and whether the days between the first and the last are drawn too.
 */
package com.garlero.riseliving.ui.common.reservation.calendarController

import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.staff.reservations.newBooking.decorators.reservations.ReservationRangeDayDecorator
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.WeakHashMap

data class RangeState(
    val selected: List<String>,
    val hoveredDate: String?,
    val showMiddleDates: Boolean,
)

/**
 * Draws the days of one RangeState. Each range decorator owns one of these, and providing a new
 * range replaces the days it draws, so the previous pick disappears once the calendar redraws.
 */
class RangeStateDecorator(private val drawable: Drawable?) : DayViewDecorator {
    private var days: Set<CalendarDay> = emptySet()

    fun setRange(state: RangeState) {
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val picked = (state.selected + listOfNotNull(state.hoveredDate)).mapNotNull {
            try {
                format.parse(it)?.let { date -> CalendarDay.from(date) }
            } catch (e: Exception) {
                null
            }
        }
        val out = HashSet(picked)
        if (state.showMiddleDates && picked.size > 1) {
            val first = picked.first()
            val last = picked.last()
            val cursor = first.calendar
            while (true) {
                cursor.add(Calendar.DAY_OF_MONTH, 1)
                val day = CalendarDay.from(cursor)
                if (!day.isBefore(last)) break
                out.add(day)
            }
        }
        days = out
    }

    override fun shouldDecorate(day: CalendarDay): Boolean = days.contains(day)

    override fun decorate(view: DayViewFacade) {
        drawable?.let { view.setBackgroundDrawable(it) }
    }
}

private val rangeStateDecorators = WeakHashMap<ReservationRangeDayDecorator, RangeStateDecorator>()

/**
 * The decorator for this range decorator, set to draw the given range.
 */
fun ReservationRangeDayDecorator.provideRange(state: RangeState): DayViewDecorator {
    val decorator = rangeStateDecorators.getOrPut(this) {
        RangeStateDecorator(ContextCompat.getDrawable(context, R.drawable.middle_drawable))
    }
    decorator.setRange(state)
    return decorator
}
