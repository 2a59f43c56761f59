package com.garlero.riseliving.utils

import java.util.Calendar
import java.util.Date

/**
 * Date arithmetic and the date ranges of the list filters. Patterns with the literal 'Z' are
 * read and written in UTC, like in TimeUtil.
 */
object DateUtils {

    fun getDateByFormat(format: String, date: String?): Date? = TimeUtil.parse(format, date)

    /** epochMs written in format. */
    fun getDateToFormat(format: String, epochMs: Long): String = TimeUtil.formatter(format).format(Date(epochMs))

    /** epochMs written in format; null when no time is given. */
    fun getDateToFormat(format: String, epochMs: Long?): String? = epochMs?.let { getDateToFormat(format, it) }

    fun addMinutes(date: Date?, minutes: Int): Date? {
        if (date == null) return null
        val calendar = Calendar.getInstance()
        calendar.time = date
        calendar.add(Calendar.MINUTE, minutes)
        return calendar.time
    }

    /** Today's date with the time of day of time; null stays null. */
    fun setTimeToTodayDate(time: Date?): Date? {
        if (time == null) return null
        val source = Calendar.getInstance().apply { this.time = time }
        val today = Calendar.getInstance()
        today.set(Calendar.HOUR_OF_DAY, source.get(Calendar.HOUR_OF_DAY))
        today.set(Calendar.MINUTE, source.get(Calendar.MINUTE))
        today.set(Calendar.SECOND, source.get(Calendar.SECOND))
        today.set(Calendar.MILLISECOND, source.get(Calendar.MILLISECOND))
        return today.time
    }

    /**
     * Whether date falls between start and end, both included. An end before the start is a
     * range through midnight, e.g. 22:00 to 07:00.
     */
    fun checkDateInRange(date: Date, start: Date?, end: Date?): Boolean {
        if (start == null || end == null) return false
        return if (!end.before(start)) {
            !date.before(start) && !date.after(end)
        } else {
            !date.before(start) || !date.after(end)
        }
    }

    /** Whether two server timestamps fall on the same day in the device time zone. */
    fun isEqualsTwoDatesWithoutTimes(first: String?, second: String?): Boolean {
        val firstDate = TimeUtil.parseServerDate(first) ?: return false
        val secondDate = TimeUtil.parseServerDate(second) ?: return false
        val a = Calendar.getInstance().apply { time = firstDate }
        val b = Calendar.getInstance().apply { time = secondDate }
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR)
    }

    /** The first moment of the current calendar quarter, in epoch milliseconds. */
    fun getFirstDayOfQuarter(): Long {
        val calendar = startOfToday()
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) / 3 * 3)
        return calendar.timeInMillis
    }

    /** The last moment of the current calendar quarter, in epoch milliseconds. */
    fun getLastDayOfQuarter(): Long {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = getFirstDayOfQuarter()
        calendar.add(Calendar.MONTH, 3)
        return calendar.timeInMillis - 1
    }

    /** From the start of the day six months ago until now. */
    fun getDatesForHalfYearFilter(): Pair<Long, Long> = monthsBackUntilNow(6)

    /** From the start of the day twelve months ago until now. */
    fun getDatesForYearFilter(): Pair<Long, Long> = monthsBackUntilNow(12)

    private fun monthsBackUntilNow(months: Int): Pair<Long, Long> {
        val start = startOfToday()
        start.add(Calendar.MONTH, -months)
        return Pair(start.timeInMillis, System.currentTimeMillis())
    }

    private fun startOfToday(): Calendar = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }
}
