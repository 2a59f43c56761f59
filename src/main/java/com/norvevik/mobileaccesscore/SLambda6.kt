/*
 * Comparator whose rule is chosen by classId. 0 orders ReaderBleSession objects by ascending
 * lastPing, and any other value orders CustomAttribute entries by key.
 */
package com.norvevik.mobileaccesscore

import com.google.firebase.crashlytics.internal.model.CrashlyticsReport
import java.util.Comparator

class SLambda6(val classId: Int) : Comparator<Any> {
    override fun compare(a: Any, b: Any): Int {
        return when (classId) {
            0 -> (a as ReaderBleSession).lastPing.compareTo((b as ReaderBleSession).lastPing)
            else -> (a as CrashlyticsReport.CustomAttribute).key
                .compareTo((b as CrashlyticsReport.CustomAttribute).key)
        }
    }
}
