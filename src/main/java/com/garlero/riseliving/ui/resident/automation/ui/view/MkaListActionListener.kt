/*
 * Routes an action string from the key options sheet to the activity: "ACTION_DELETE" calls
 * mkaKeyDeleteAction, "ACTION_REGENERATE" calls mkaKeyRegenerateAction, and any other string only
 * produces the debug log line.
 */
package com.garlero.riseliving.ui.resident.automation.ui.view

import timber.log.Timber

class MkaListActionListener(private val activity: MkaListActivity) : Function1<String, Unit> {

    override fun invoke(p1: String) {
        Timber.d("MkaListActivity - MkaKeyOptionBottomSheetFragment - action: $p1")

        when {
            p1 == "ACTION_DELETE" -> {
                activity.mkaKeyDeleteAction()
            }

            p1 == "ACTION_REGENERATE" -> {
                activity.mkaKeyRegenerateAction()
            }
        }
    }
}
