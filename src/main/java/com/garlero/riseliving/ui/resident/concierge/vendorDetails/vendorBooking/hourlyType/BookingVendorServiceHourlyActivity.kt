/*
 * Booking an hourly or daily vendor service over a span: step 1's days with their time slots, where
 * the first tapped slot is the start and the next one the end. A confirm dialog books the span and
 * opens the payment step, which prices it per hour or per day.
 */
package com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.hourlyType

import android.app.AlertDialog
import android.os.Bundle
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.bookingDetails.VendorServiceBookingDetailsStep1
import com.garlero.riseliving.ui.staff.activitiesList.AddReservationsClickListener

class BookingVendorServiceHourlyActivity : VendorServiceBookingDetailsStep1() {

    private var start: Bundle? = null
    private var span: Pair<Bundle, Bundle>? = null

    override fun onTimeSlotClicked(bundle: Bundle) {
        val from = start
        start = if (from == null) bundle else null
        if (from == null) return
        span = Pair(from, bundle)
        val dialog = AlertDialog.Builder(this)
            .setMessage(from.getString("booking_date") + " " + from.getString("booking_time") + " -> " +
                    bundle.getString("booking_date") + " " + bundle.getString("booking_time"))
            .setPositiveButton(R.string.common_confirm, null)
            .setNegativeButton(R.string.common_cancel, null)
            .show()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(AddReservationsClickListener(dialog, this))
    }

    /** Books the chosen span. */
    fun addReservations() {
        span?.let { reserve(it.first, it.second) }
    }
}
