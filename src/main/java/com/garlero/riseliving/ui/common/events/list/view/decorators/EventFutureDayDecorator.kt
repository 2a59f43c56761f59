/*
 * Shows today and the days after it in the primary text colour on an event calendar, where upcoming
 * events are picked.
 */
package com.garlero.riseliving.ui.common.events.list.view.decorators

import android.content.Context
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.garlero.riseliving.R
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade

class EventFutureDayDecorator(val context: Context) : DayViewDecorator {
    override fun shouldDecorate(day: CalendarDay): Boolean = !day.isBefore(CalendarDay.today())

    override fun decorate(view: DayViewFacade) {
        view.addSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.textColorPrimary)))
    }
}
