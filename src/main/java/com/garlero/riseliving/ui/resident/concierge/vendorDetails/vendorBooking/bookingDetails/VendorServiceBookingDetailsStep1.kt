/*
 * The first step of booking a concierge vendor's service. Its screen is not part of the app yet;
 * a step opened from it that finishes with RESULT_OK closes it as well.
 */
package com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.bookingDetails

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

open class VendorServiceBookingDetailsStep1 : AppCompatActivity() {
    fun onTimeSlotClicked(bundle: Bundle) {}
}
