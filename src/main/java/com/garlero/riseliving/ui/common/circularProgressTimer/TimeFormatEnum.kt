package com.garlero.riseliving.ui.common.circularProgressTimer

/** The unit of a CircularTimerView's duration and step. */
enum class TimeFormatEnum(val millis: Long) {
    MILLIS(1L), SECONDS(1000L), MINUTES(60_000L), HOURS(3_600_000L)
}
