/*
 * Draws the selected days of CalendarMultiDayController's range calendars with the theme's
 * selection background. calendarTypeEnum names the screen ("PACKAGE", "EVENT", "OTHER").
 */
package com.garlero.riseliving.ui.staff.reservations.newBooking.decorators

import android.content.Context
import androidx.core.content.ContextCompat
import com.garlero.riseliving.R
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade

class SelectorDecorator(val context: Context, val calendarTypeEnum: String) : DayViewDecorator {
    override fun shouldDecorate(day: CalendarDay): Boolean = true

    override fun decorate(view: DayViewFacade) {
        ContextCompat.getDrawable(context, R.drawable.calendar_day_selector)?.let { view.setSelectionDrawable(it) }
    }
}
