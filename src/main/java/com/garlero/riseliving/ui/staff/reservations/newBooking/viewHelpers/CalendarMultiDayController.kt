/*
 * Sets up a MaterialCalendarView for picking a range of days, and hands its date, month and range
 * events to callback objects that each receive this controller. initCalendar must run first. It
 * sets the localized month and weekday labels, adds the selector and range decorators, switches
 * the calendar to range selection and attaches the listeners. The public fields such as dateFrom,
 * dateTo, countSelectedDays and bookedDays are not written in this class; they are state that the
 * callbacks holding the controller can read. setDatesDecorator and setEventDatesDecorator add
 * extra day styling, and switchCalendar toggles visibility.
 */
package com.garlero.riseliving.ui.staff.reservations.newBooking.viewHelpers

import android.content.Context
import android.view.View
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.prolificinteractive.materialcalendarview.format.ArrayWeekDayFormatter
import com.prolificinteractive.materialcalendarview.format.MonthArrayTitleFormatter
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.visible
import com.garlero.riseliving.models.resident.common.AvailableReservationsItem
import com.garlero.riseliving.ui.common.events.list.view.decorators.EventFutureDayDecorator
import com.garlero.riseliving.ui.common.events.list.view.decorators.EventPassedDayDecorator
import com.garlero.riseliving.ui.staff.packagesList.decorator.PackagePassedDecorator
import com.garlero.riseliving.ui.staff.reservations.newBooking.decorators.FutureDayDecorator
import com.garlero.riseliving.ui.staff.reservations.newBooking.decorators.RangeDayDecorator
import com.garlero.riseliving.ui.staff.reservations.newBooking.decorators.SelectorDecorator

class CalendarMultiDayController(
    val mcvCalendar: MaterialCalendarView,
    val context: Context,
    val availableReservationsItem: AvailableReservationsItem?,
    val listener: Listener,
    val isCheckInOutBooking: Boolean = false
) {

    var dateFrom: String = ""
    var dateTo: String = ""
    private var currentYear: Int? = null
    var countSelectedDays: Int = 0

    val bookedDays = arrayListOf<CalendarDay>()
    val checkedInPartialDates: ArrayList<String> = arrayListOf()
    val checkedOutPartialDates: ArrayList<String> = arrayListOf()

    var startDate = ""
    var endDate = ""
    var holidays: ArrayList<Int> = arrayListOf()

    /**
     * calendarTypeEnum is a plain string that defaults to "OTHER". The same value goes to both
     * decorators and to the range callback, and "PACKAGE" or "EVENT" leaves out the month
     * listener. addDecorator appends, so calling this twice stacks a second set of decorators.
     */
    fun initCalendar(context: Context, calendarTypeEnum: String = "OTHER") {
        mcvCalendar.apply {
            setTitleFormatter(
                MonthArrayTitleFormatter(
                    context.resources.getTextArray(R.array.custom_months)
                )
            )
        }

        mcvCalendar.setWeekDayFormatter(ArrayWeekDayFormatter(context.resources.getTextArray(R.array.custom_weekdays)))
        mcvCalendar.addDecorator(SelectorDecorator(context, calendarTypeEnum))
        // Kept in a local so that the same instance is both drawn on the calendar and passed to
        // OnRangeSelectedCallback below.
        val rangeDecorator = RangeDayDecorator(context, calendarTypeEnum)
        mcvCalendar.addDecorator(rangeDecorator)

        // In range mode a two-tap selection is reported through the range listener set below.
        mcvCalendar.selectionMode = MaterialCalendarView.SELECTION_MODE_RANGE
        mcvCalendar.setOnDateChangedListener(OnDateChangedCallback(this))

        // Package and event calendars do not react to month changes
        if (calendarTypeEnum != "PACKAGE" && calendarTypeEnum != "EVENT") {
            mcvCalendar.setOnMonthChangedListener(OnMonthChangedCallback(this))
        }
        mcvCalendar.setOnRangeSelectedListener(
            OnRangeSelectedCallback(
                this,
                calendarTypeEnum,
                rangeDecorator
            )
        )
    }

    /**
     * Implemented by the host screen to hear of a valid or rejected selection; nothing in this
     * class calls it directly.
     */
    interface Listener {
        fun onDateSelected()
        fun onInvalidDateSelected()
    }

    /**
     * Adds the past-day decorator, then the future-day one. Each call adds another pair, so it
     * should run once per calendar.
     */
    fun setDatesDecorator() {
        val passedDayDecorator = PackagePassedDecorator(this.context)
        mcvCalendar.addDecorator(passedDayDecorator)
        val futureDayDecorator = FutureDayDecorator(context)
        mcvCalendar.addDecorator(futureDayDecorator)
    }

    fun setEventDatesDecorator() {
        val eventPassedDayDecorator = EventPassedDayDecorator(this.context)
        mcvCalendar.addDecorator(eventPassedDayDecorator)
        val eventFutureDayDecorator = EventFutureDayDecorator(context)
        mcvCalendar.addDecorator(eventFutureDayDecorator)
    }

    /** Shows the calendar when it is hidden and hides it when it is shown. */
    fun switchCalendar() {
        if (mcvCalendar.visibility == View.VISIBLE) mcvCalendar.gone() else mcvCalendar.visible()
    }
}
