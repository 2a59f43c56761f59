/*
 * Taps on the resident's booked list: a booking row (opens its details) and "reserve again" on a
 * past booking (books the same amenity).
 */
package com.garlero.riseliving.ui.resident.reservations.booked

interface OnResidentBookingItemClick {
    fun onItemClick(position: Int)
    fun onBookedItemClick(position: Int)
}
