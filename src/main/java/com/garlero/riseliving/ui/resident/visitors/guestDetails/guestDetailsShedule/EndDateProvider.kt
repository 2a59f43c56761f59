/*
 * Supplies a visit's end date by parsing its endDateServer value through DateUtils with the
 * yyyy-MM-dd pattern.
 */
package com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule

import com.garlero.riseliving.models.common.VisitInfo
import com.garlero.riseliving.utils.DateUtils

class EndDateProvider(private val visitInfo: VisitInfo) : Function0<Any?> {
    override fun invoke() =
        DateUtils.getDateByFormat("yyyy-MM-dd", visitInfo.endDateServer)
}
