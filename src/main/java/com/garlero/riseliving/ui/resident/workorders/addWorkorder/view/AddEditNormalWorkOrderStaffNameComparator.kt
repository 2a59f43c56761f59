/*
 * Orders staff contacts by display name, ignoring case by upper-casing both names in the app
 * locale before comparing, so "bob" sorts before "Carol".
 */
package com.garlero.riseliving.ui.resident.workorders.addWorkorder.view

import com.garlero.riseliving.models.common.WOStaffUserContact
import com.garlero.riseliving.utils.LocaleHelper

import kotlin.comparisons.compareValues

class AddEditNormalWorkOrderStaffNameComparator : java.util.Comparator<WOStaffUserContact> {
    override fun compare(first: WOStaffUserContact, second: WOStaffUserContact): Int {
        return compareValues(
            first.userDisplayName.uppercase(LocaleHelper.appLocale),
            second.userDisplayName.uppercase(LocaleHelper.appLocale)
        )
    }
}
