/*
 * Builds a class's display timing by joining the start date, reformatted from "yyyy-MM-dd" to
 * "MMMM d", with the time range from StartAndEndTimeUseCase, separated by a comma.
 */
package com.garlero.riseliving.ui.resident.concierge.mindbody.classDetails.domain.usecase

import com.garlero.riseliving.ui.resident.concierge.mindbody.classes.domain.usecase.StartAndEndTimeUseCase
import com.garlero.riseliving.utils.TimeUtil
import javax.inject.Inject

open class MindbodyClassTimingsUseCase @Inject constructor(
    private val startAndEndTimeUseCase: StartAndEndTimeUseCase
) {

    fun getClassTimings(startDate: String?, endDate: String?): String {
        val formattedDate = TimeUtil.convertFormatToFormat("yyyy-MM-dd", "MMMM d", startDate)
        // Kotlin's toString on a null String? gives the text "null", so getTime always receives
        // non-null strings.
        val formattedTime = startAndEndTimeUseCase.getTime(startDate.toString(), endDate.toString())
        return "$formattedDate, $formattedTime"
    }
}
