/*
 * Shows today and the days before it in the primary text colour on the package search calendar; these
 * are the days packages can be searched for (FutureDayDecorator disables the later ones).
 */
package com.garlero.riseliving.ui.staff.packagesList.decorator

import android.content.Context
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.garlero.riseliving.R
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade

class PackagePassedDecorator(val context: Context) : DayViewDecorator {
    override fun shouldDecorate(day: CalendarDay): Boolean = !day.isAfter(CalendarDay.today())

    override fun decorate(view: DayViewFacade) {
        view.addSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.textColorPrimary)))
    }
}
