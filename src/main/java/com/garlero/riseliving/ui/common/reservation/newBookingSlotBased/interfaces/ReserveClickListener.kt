/*
 * Told which row of the slot list the user reserved (its adapter position).
 */
package com.garlero.riseliving.ui.common.reservation.newBookingSlotBased.interfaces

interface ReserveClickListener {
    fun onReserveClick(position: Int)
}
