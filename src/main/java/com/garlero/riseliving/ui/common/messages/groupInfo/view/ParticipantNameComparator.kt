/*
 * Sorts contacts by first name in ascending order, uppercasing both names with the helper's locale
 * so case does not matter.
 */
package com.garlero.riseliving.ui.common.messages.groupInfo.view

import com.garlero.riseliving.models.common.UserContact
import com.garlero.riseliving.utils.LocaleHelper

import kotlin.comparisons.compareValues

class ParticipantNameComparator : Comparator<UserContact> {
    /**
     * A null firstname compares below any name, so contacts without one sort first.
     */
    override fun compare(first: UserContact, second: UserContact): Int {
        //ascending order
        return compareValues(first.firstname?.uppercase(LocaleHelper.getLocale()),second.firstname?.uppercase(
            LocaleHelper.getLocale()
        ))
    }
}
