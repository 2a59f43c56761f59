/*
 * The callback of hosts that drive CalendarMultiDayDynamicController through initCalendarCallback:
 * after each change of the selection they get the current start and end day (yyyy-MM-dd) and
 * whether a day is selected.
 */
package com.garlero.riseliving.ui.common.reservation.calendarController

import java.util.Locale

interface CalenderCallback {
    fun offSet(): Int
    fun initCalendarCallback(dateFrom: String?, dateTo: String?, employeeId: String?, isSelected: Boolean)
    fun updateMonthAndYearLabel()
    fun notifyFragment(`object`: Any?, type: Int)
}

/**
 * Passes the controller's Listener calls on to a CalenderCallback. A pick of one day (the first tap
 * in single mode, or a lone day in range mode) is a booking of that day, so it sets both ends to it.
 */
internal class CalenderCallbackListener(private val callback: CalenderCallback) : CalendarMultiDayDynamicController.Listener {
    lateinit var controller: CalendarMultiDayDynamicController

    override fun onDateSelected(isDateSelected: Boolean, isRangeSelected: Boolean) {
        if (isDateSelected && !isRangeSelected) {
            val day = String.format(Locale.US, "%04d-%02d-%02d", controller.selectedYear, controller.selectedMonth, controller.selectedDay)
            controller.dateFrom = day
            controller.dateTo = day
        }
        callback.initCalendarCallback(controller.dateFrom, controller.dateTo, null, isDateSelected)
    }

    override fun onSameDateSelected() {}

    override fun onMonthChange(date: String, onlyUpdateDate: Boolean) {
        callback.updateMonthAndYearLabel()
    }
}
