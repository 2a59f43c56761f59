package com.garlero.riseliving.utils

import android.content.Context
import android.os.Bundle
import android.text.format.DateFormat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Date and time text conversions. The server sends and expects ISO timestamps in UTC
 * ("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"); a pattern with the literal 'Z' is therefore always read and
 * written in UTC, every other pattern in the property's time zone (localZone) unless a zone is given.
 */
class TimeUtil {
    companion object {
        const val SERVER_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
        const val SERVER_DATE_FORMAT = "yyyy-MM-dd"

        /** The date format visitor passes are sent to the server in. */
        const val REQUEST_DATE_FORMAT = "MM/dd/yyyy"

        /** Patterns tried, in order, when the format of a server value is not known. */
        private val knownFormats = listOf(
            SERVER_FORMAT, "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
            "yyyy-MM-dd'T'HH:mm:ssXXX", SERVER_DATE_FORMAT, REQUEST_DATE_FORMAT
        )

        /** The zone times are taken and shown in: the signed-in user's property's, the device's until one is stored. */
        fun localZone(): TimeZone =
            App.dataManager?.propertyTimezone?.takeIf { it.isNotEmpty() }?.let { TimeZone.getTimeZone(it) } ?: TimeZone.getDefault()

        internal fun formatter(pattern: String, timeZone: TimeZone? = null): SimpleDateFormat {
            val format = SimpleDateFormat(pattern, LocaleHelper.getAppLocale())
            format.timeZone = timeZone ?: if (pattern.contains("'Z'")) TimeZone.getTimeZone("UTC") else localZone()
            return format
        }

        internal fun parse(pattern: String, text: String?, timeZone: TimeZone? = null): Date? {
            if (text.isNullOrEmpty()) return null
            return try {
                formatter(pattern, timeZone).parse(text)
            } catch (e: ParseException) {
                null
            }
        }

        /** Reads a server value in whichever of the known formats it is written. */
        internal fun parseServerDate(text: String?): Date? {
            for (pattern in knownFormats) {
                parse(pattern, text)?.let { return it }
            }
            return null
        }

        private fun formatDate(pattern: String, date: Date?, timeZone: TimeZone? = null): String =
            if (date == null) "" else formatter(pattern, timeZone).format(date)

        /** Both patterns in the device time zone; "" when the text does not parse. */
        fun convertFormatToFormat(inputFormat: String, outputFormat: String, date: String?): String {
            val parsed = parse(inputFormat, date, TimeZone.getDefault())
            return formatDate(outputFormat, parsed, TimeZone.getDefault())
        }

        /** Both patterns in UTC, so the wall-clock values are kept as written. */
        fun convertFormatToFormatWithoutAnyTimezones(inputFormat: String, outputFormat: String, date: String?): String {
            val utc = TimeZone.getTimeZone("UTC")
            return formatDate(outputFormat, parse(inputFormat, date, utc), utc)
        }

        /**
         * Reads date in inputFormat in currentTimeZone (UTC unless given) and writes it in
         * outputFormat in targetTimeZone (localZone unless given).
         */
        fun convertFormatToFormatWithTimezone(
            inputFormat: String = SERVER_FORMAT,
            outputFormat: String,
            date: String?,
            currentTimeZone: TimeZone? = null,
            targetTimeZone: TimeZone? = null
        ): String {
            val parsed = parse(inputFormat, date, currentTimeZone ?: TimeZone.getTimeZone("UTC"))
            return formatDate(outputFormat, parsed, targetTimeZone ?: localZone())
        }

        /** An ISO UTC timestamp written in willFormat in localZone. */
        fun convertFormatToFormatWithTimezone(willFormat: String, iso8601string: String): String =
            convertFormatToFormatWithTimezone(SERVER_FORMAT, willFormat, iso8601string)

        /** A server value shown in format in localZone; "" when it does not parse. */
        fun getDateByFormat(format: String, serverDate: String?, context: Context?): String =
            formatDate(format, parseServerDate(serverDate))

        /** "hh:mm a" or "HH:mm", following the device's 12/24-hour setting. */
        fun getTimePostfix(context: Context?): String =
            if (context != null && DateFormat.is24HourFormat(context)) "HH:mm" else "hh:mm a"

        fun getTodayByFormat(format: String): String = formatDate(format, Date())

        fun getCurrentDateWithFormat(format: String): String = formatDate(format, Date())

        /** Now as an ISO timestamp in the given zone, e.g. "UTC". */
        fun getCurrentTimeStringInPropertyTimeZone(timeZone: String?): String {
            val zone = timeZone?.let { TimeZone.getTimeZone(it) } ?: TimeZone.getDefault()
            return formatDate(SERVER_FORMAT, Date(), zone)
        }

        fun msToFormat(timeMs: Long, format: String): String = formatDate(format, Date(timeMs))

        fun msToServerFormat(timeMs: Long): String = formatDate(SERVER_FORMAT, Date(timeMs))

        fun getTimeMsFromServerTime(serverTime: String?): Long = parseServerDate(serverTime)?.time ?: 0L

        fun getTimeMsFromDate(date: Date): Long = date.time

        fun getDateFromServerTypeWithTimezone(serverTime: String?, context: Context?): Date? = parseServerDate(serverTime)

        fun isDatePassed(date: Date): Boolean = date.time < System.currentTimeMillis()

        /** True only when the start day lies before the end day; the same day gives false. */
        fun isStartDateBeforeEndDate(startDate: String?, endDate: String?): Boolean {
            val start = parseServerDate(startDate) ?: return false
            val end = parseServerDate(endDate) ?: return false
            return formatDate(SERVER_DATE_FORMAT, start) < formatDate(SERVER_DATE_FORMAT, end)
        }

        fun getDifferenceMsBetweenToDate(dateTo: Date, dateFrom: Date): Long = dateTo.time - dateFrom.time

        /** A "yyyy-MM-dd" date moved by days, in the same format. */
        fun addDaysToDate(date: String?, days: Int): String {
            val parsed = parse(SERVER_DATE_FORMAT, date) ?: return date ?: ""
            val calendar = Calendar.getInstance()
            calendar.time = parsed
            calendar.add(Calendar.DAY_OF_MONTH, days)
            return formatDate(SERVER_DATE_FORMAT, calendar.time)
        }

        /**
         * A list timestamp: the time for today, "MMM d" for other days of this year and
         * "MMM d, yyyy" before that.
         */
        fun getDateFromLists(serverDate: String?): String {
            val date = parseServerDate(serverDate) ?: return ""
            val now = Calendar.getInstance(localZone())
            val then = Calendar.getInstance(localZone()).apply { time = date }
            return when {
                isSameDay(now, then) -> formatDate("hh:mm a", date)
                now.get(Calendar.YEAR) == then.get(Calendar.YEAR) -> formatDate("MMM d", date)
                else -> formatDate("MMM d, yyyy", date)
            }
        }

        /** Like getDateFromLists, but today and yesterday are named and the time is added. */
        fun getSleekDateFromLists(context: Context?, serverDate: String?): String {
            val date = parseServerDate(serverDate) ?: return ""
            val timeText = formatDate(getTimePostfix(context), date)
            val then = Calendar.getInstance(localZone()).apply { time = date }
            val today = Calendar.getInstance(localZone())
            val yesterday = Calendar.getInstance(localZone()).apply { add(Calendar.DAY_OF_MONTH, -1) }
            val day = when {
                isSameDay(today, then) -> context?.getString(R.string.common_today)
                isSameDay(yesterday, then) -> context?.getString(R.string.common_yesterday)
                else -> null
            } ?: formatDate("MMM d, yyyy", date)
            return "$day, $timeText"
        }

        /** The time part of a server timestamp, in the device's clock style. */
        fun getTimeFromServerTime(serverTime: String?, context: Context?): String =
            formatDate(getTimePostfix(context), parseServerDate(serverTime))

        /**
         * A property time of day ("HH:mm", "hh:mm a" or a timestamp) in the device's clock style,
         * without any time zone shift.
         */
        fun getTimeFromServerTimeLocalBased(serverTime: String?, context: Context?): String {
            val text = serverTime?.uppercase(Locale.US)
            val date = parse("HH:mm", text, localZone()).takeIf { isTimeIn24HourFormat(text) }
                ?: parse("hh:mm a", text, localZone())
                ?: parseServerDate(serverTime)
            return formatDate(getTimePostfix(context), date)
        }

        /** A time read with inputFormat, written in the device's clock style; the zone is not changed. */
        fun getTimeWithoutServerTimezone(context: Context?, time: String, inputFormat: String): String {
            val parsed = parse(inputFormat, time, TimeZone.getDefault()) ?: return time
            return formatDate(getTimePostfix(context), parsed, TimeZone.getDefault())
        }

        /** "13:05" and "1:05" count as 24-hour; anything with AM or PM does not. */
        fun isTimeIn24HourFormat(time: String?): Boolean =
            time != null && Regex("^([01]?\\d|2[0-3]):[0-5]\\d$").matches(time.trim())

        /** "13:05" becomes "01:05 PM"; a time that is already 12-hour is returned unchanged. */
        fun getTimeIn12HourFormat(time: String): String {
            if (!isTimeIn24HourFormat(time)) return time
            val parsed = parse("HH:mm", time.trim(), TimeZone.getDefault()) ?: return time
            return SimpleDateFormat("hh:mm a", Locale.US).format(parsed)
        }

        /** A visitor pass date from its request format to "yyyy-MM-dd". */
        fun convertToServerFormat(date: String?): String? {
            if (date.isNullOrEmpty()) return date
            val parsed = parse(REQUEST_DATE_FORMAT, date, TimeZone.getDefault()) ?: parseServerDate(date) ?: return date
            return formatDate(SERVER_DATE_FORMAT, parsed, TimeZone.getDefault())
        }

        /** A "yyyy-MM-dd" date into the request format of visitor passes. */
        fun convertToRequestFormat(date: String?): String? {
            if (date.isNullOrEmpty()) return date
            val parsed = parse(SERVER_DATE_FORMAT, date, TimeZone.getDefault()) ?: return date
            return SimpleDateFormat(REQUEST_DATE_FORMAT, Locale.US).format(parsed)
        }

        /** E.g. 90 gives "1 hour 30 minutes"; parts that are zero are left out. */
        fun getHoursAndMinutesFromTotalMinutes(context: Context?, totalMinutes: Int): String {
            val resources = context?.resources ?: return "$totalMinutes"
            val hours = totalMinutes / 60
            val minutes = totalMinutes % 60
            val parts = ArrayList<String>()
            if (hours > 0) parts.add(resources.getQuantityString(R.plurals.time_hours_count, hours, hours))
            if (minutes > 0 || hours == 0) parts.add(resources.getQuantityString(R.plurals.time_minutes_count, minutes, minutes))
            return parts.joinToString(" ")
        }

        /** E.g. 90 gives "1h 30m". */
        fun getHoursMinutesFromMinutes(context: Context?, totalMinutes: Int): String {
            val hours = totalMinutes / 60
            val minutes = totalMinutes % 60
            val hourText = context?.getString(R.string.time_hours_short, hours) ?: "${hours}h"
            val minuteText = context?.getString(R.string.time_minutes_short, minutes) ?: "${minutes}m"
            return "$hourText $minuteText"
        }

        /**
         * Shows the picker sheet once; pickerType (2 start date, 3 end date) and title go into its
         * arguments as "picker_type" and "title".
         */
        fun showPickerDate(picker: DialogFragment, fragmentManager: FragmentManager, pickerType: Int, title: String) {
            if (picker.isAdded) return
            picker.arguments = (picker.arguments ?: Bundle()).apply {
                putInt("picker_type", pickerType)
                putString("title", title)
            }
            picker.show(fragmentManager, "picker_date_$pickerType")
        }

        private fun isSameDay(first: Calendar, second: Calendar): Boolean =
            first.get(Calendar.YEAR) == second.get(Calendar.YEAR) &&
                first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR)
    }
}
