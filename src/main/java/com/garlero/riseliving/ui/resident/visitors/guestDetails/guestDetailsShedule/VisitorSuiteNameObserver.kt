/*
 * Applies a chosen visitor suite. A suite with a null or empty id clears the selection, but its
 * suiteName is still shown in tvSuite.
 */
package com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule

import com.garlero.riseliving.models.common.user.VisitorSuiteInfo

class VisitorSuiteNameObserver(private val activity: GuestDetailsScheduleActivity) : Function1<VisitorSuiteInfo, Unit> {

    override fun invoke(info: VisitorSuiteInfo) {
        activity.selectedVisitorSuite = if (info.id.isNullOrEmpty()) null else info

        activity.binding.tvSuite.text = info.suiteName
    }
}
