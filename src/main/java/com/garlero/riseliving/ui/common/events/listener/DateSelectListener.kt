package com.garlero.riseliving.ui.common.events.listener

/** Receives the date range picked to filter the event list; both dates are empty when none was picked. */
interface DateSelectListener {
    fun onDateSelected(startDate: String, endDate: String)
}
