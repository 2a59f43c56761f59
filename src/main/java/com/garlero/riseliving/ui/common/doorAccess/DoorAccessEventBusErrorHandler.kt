/*
 * Logs each throwable it receives at debug level, tagged with addObservableEventBus.
 */
package com.garlero.riseliving.ui.common.doorAccess

object DoorAccessEventBusErrorHandler : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        timber.log.Timber.d("DoorAccessFragment - addObservableEventBus - throwable : $throwable")
    }
}
