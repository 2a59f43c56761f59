/*
 * Compares UserContact entries by first name uppercased in LocaleHelper.appLocale, so "bob" and
 * "Bob" compare equal; casting a non-UserContact element throws ClassCastException.
 */
package com.garlero.riseliving.ui.common.messages.groupInfo.view

import com.garlero.riseliving.models.common.UserContact
import com.garlero.riseliving.utils.LocaleHelper

class AddGroupAdminObserverComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        val fName = if ((o1 as UserContact).firstname != null) {
            (o1).firstname!!.uppercase(LocaleHelper.appLocale)
        } else null
        val s2Name = if ((o2 as UserContact).firstname != null) {
            (o2).firstname!!.uppercase(LocaleHelper.appLocale)
        } else null
        // A null first name is treated as smaller than any name, so contacts without one come
        // first.
        return compareValues(fName, s2Name)
    }
}
