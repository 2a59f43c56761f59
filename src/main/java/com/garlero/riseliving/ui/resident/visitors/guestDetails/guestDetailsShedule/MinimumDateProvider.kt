/*
 * Returns the fixed Calendar it was built with as the minimum date.
 */
package com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule

import java.util.Calendar

class MinimumDateProvider(private val minimumDate: Calendar) : Function0<Calendar?> {
    override fun invoke() = minimumDate
}
