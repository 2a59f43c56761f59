package com.garlero.riseliving.ui.resident.events.addEvent

/** One weekday cell of the weekly repeat grid; [state] is true while the day is chosen. */
class WeekDayItem(val name: String, val dayOfWeek: Int, var state: Boolean = false)
