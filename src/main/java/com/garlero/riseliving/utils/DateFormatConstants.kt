package com.garlero.riseliving.utils

/** The date pattern and time zone the server's timestamps are written in. */
object DateFormatConstants {
    const val dateFormatPattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
    const val timeZoneUTC = "UTC"
}
