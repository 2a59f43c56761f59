/*
 * Handles a Throwable by writing it to the debug log only; nothing is rethrown.
 */
package com.garlero.riseliving.ui.resident.automation.ui.view

import timber.log.Timber

object MkaListActivityErrorHandler : Function1<Throwable, Unit> {

    override fun invoke(p1: Throwable) {
        Timber.d("MkaListActivity, throwable : $p1")
    }
}
