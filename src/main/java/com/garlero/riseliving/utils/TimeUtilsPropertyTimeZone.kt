package com.garlero.riseliving.utils

import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Day and month bounds computed in the property's time zone and sent to the server as ISO UTC
 * timestamps. A missing zone falls back to the device zone.
 */
object TimeUtilsPropertyTimeZone {

    private fun zone(timeZone: String?): TimeZone =
        if (timeZone.isNullOrEmpty()) TimeZone.getDefault() else TimeZone.getTimeZone(timeZone)

    private fun toServer(date: Date): String = TimeUtil.formatter(TimeUtil.SERVER_FORMAT).format(date)

    /** The calendar of a "yyyy-MM-dd" day at midnight in the zone; null when the day does not parse. */
    private fun dayStart(date: String?, timeZone: String?): Calendar? {
        val tz = zone(timeZone)
        val parsed = TimeUtil.parse(TimeUtil.SERVER_DATE_FORMAT, date, tz) ?: return null
        return Calendar.getInstance(tz).apply { time = parsed }
    }

    /** 00:00:00.000 of the "yyyy-MM-dd" day in the zone; "" when the day does not parse. */
    fun getStartTimeOfDate(date: String?, timeZone: String?): String =
        dayStart(date, timeZone)?.let { toServer(it.time) } ?: ""

    /** 23:59:59.999 of the "yyyy-MM-dd" day in the zone; "" when the day does not parse. */
    fun getEndTimeOfDate(date: String?, timeZone: String?): String {
        val calendar = dayStart(date, timeZone) ?: return ""
        calendar.add(Calendar.DAY_OF_MONTH, 1)
        calendar.add(Calendar.MILLISECOND, -1)
        return toServer(calendar.time)
    }

    /** The start of the day given by its parts (month 1 to 12) in the zone. */
    fun getStartTimeOfDate(day: Int, month: Int, year: Int, timeZone: String?): String =
        getStartTimeOfDate(dayText(day, month, year), timeZone)

    /** The end of the day given by its parts (month 1 to 12) in the zone. */
    fun getEndTimeOfDate(day: Int, month: Int, year: Int, timeZone: String?): String =
        getEndTimeOfDate(dayText(day, month, year), timeZone)

    private fun dayText(day: Int, month: Int, year: Int): String = String.format(Locale.US, "%04d-%02d-%02d", year, month, day)

    /** The "yyyy-MM-dd" day plus minutesOfDay minutes, in the zone; 1500 lands on 01:00 the next day. */
    fun getTimeWithDate(date: String?, minutesOfDay: Int, timeZone: String?): String {
        val calendar = dayStart(date, timeZone) ?: return ""
        calendar.add(Calendar.MINUTE, minutesOfDay)
        return toServer(calendar.time)
    }

    fun getFirstDateOfTheMonth(timeZone: String?): String {
        val calendar = monthStart(timeZone)
        return toServer(calendar.time)
    }

    fun getLastDateOfTheMonth(timeZone: String?): String {
        val calendar = monthStart(timeZone)
        calendar.add(Calendar.MONTH, 1)
        calendar.add(Calendar.MILLISECOND, -1)
        return toServer(calendar.time)
    }

    private fun monthStart(timeZone: String?): Calendar = Calendar.getInstance(zone(timeZone)).apply {
        set(Calendar.DAY_OF_MONTH, 1)
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }
}
