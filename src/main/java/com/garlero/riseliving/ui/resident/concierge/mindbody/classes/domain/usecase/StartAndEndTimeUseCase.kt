package com.garlero.riseliving.ui.resident.concierge.mindbody.classes.domain.usecase

import com.garlero.riseliving.utils.TimeUtil
import javax.inject.Inject

/** A Mindbody class's time span as the lists show it, e.g. "9:00 AM - 10:00 AM". */
open class StartAndEndTimeUseCase @Inject constructor() {

    /**
     * The dates come as Mindbody sends them, "yyyy-MM-dd'T'HH:mm:ss" in the site's time; a date
     * that does not parse gives an empty side.
     */
    fun getTime(startDate: String, endDate: String): String {
        val start = TimeUtil.convertFormatToFormat(MINDBODY_FORMAT, TIME_FORMAT, startDate)
        val end = TimeUtil.convertFormatToFormat(MINDBODY_FORMAT, TIME_FORMAT, endDate)
        return "$start - $end"
    }

    private companion object {
        const val MINDBODY_FORMAT = "yyyy-MM-dd'T'HH:mm:ss"
        const val TIME_FORMAT = "h:mm a"
    }
}
