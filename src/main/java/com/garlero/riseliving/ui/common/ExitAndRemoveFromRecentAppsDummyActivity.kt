package com.garlero.riseliving.ui.common

import android.app.Activity
import android.os.Bundle

/**
 * Started with FLAG_ACTIVITY_CLEAR_TASK and excluded from recents: it ends at once, which leaves the
 * cleared task empty, so the app drops out of the recent apps.
 */
class ExitAndRemoveFromRecentAppsDummyActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finishAndRemoveTask()
    }
}
