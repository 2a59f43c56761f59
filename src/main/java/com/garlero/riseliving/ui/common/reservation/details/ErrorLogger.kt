/*
 * Logs any throwable at debug level through Timber with a fixed reservation-details label.
 */
package com.garlero.riseliving.ui.common.reservation.details

import timber.log.Timber

object ErrorLogger : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        Timber.d("ReservationDetailsActivity, throwable : " + throwable)
    }
}
