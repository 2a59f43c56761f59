/*
 * Told the start and end slot of the hourly grid after each tap; endSlot is null while only a start
 * is picked.
 */
package com.garlero.riseliving.ui.common.reservation.newHourlyAmenity.interfaces

import com.garlero.riseliving.models.common.reservations.SlotDetail

interface TimeSlotClickListener {
    fun onTimeSlotClicked(startSlot: SlotDetail?, endSlot: SlotDetail?)
}
