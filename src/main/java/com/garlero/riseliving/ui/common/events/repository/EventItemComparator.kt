package com.garlero.riseliving.ui.common.events.repository

import com.garlero.riseliving.ui.common.events.list.model.EventItem
import com.garlero.riseliving.utils.TimeUtil

/** Orders cached events by start date, soonest first; events without a start date come last. */
class EventItemComparator : Comparator<EventItem> {
    override fun compare(first: EventItem, second: EventItem): Int {
        val firstStart = TimeUtil.getTimeMsFromServerTime(first.startDate).takeIf { it > 0 } ?: Long.MAX_VALUE
        val secondStart = TimeUtil.getTimeMsFromServerTime(second.startDate).takeIf { it > 0 } ?: Long.MAX_VALUE
        return firstStart.compareTo(secondStart)
    }
}
