/*
 * Error handler that logs an event-bus throwable at Timber debug level.
 */
package com.garlero.riseliving.ui.staff.packagesList

import timber.log.Timber

val PackageHomeEventBusErrorLogger: (Throwable) -> Unit = { e ->
    Timber.d("PackageHomeFragment - addObservableEventBus - throwable : $e")
}
