// Stand-in for the Sollarix smart-home SDK's time helpers: the service's date-time format (ISO 8601, UTC).
package com.sollarix.core.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object TimeUtils {

    @JvmStatic
    fun formatDateToServerDateTimeString(date: Date): String {
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
        format.timeZone = TimeZone.getTimeZone("UTC")
        return format.format(date)
    }
}
