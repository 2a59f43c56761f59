/*
 * Click handler for a view inside an alert dialog: it dismisses that dialog, then has the hourly
 * vendor booking activity add its reservations.
 */
package com.garlero.riseliving.ui.staff.activitiesList

import android.app.AlertDialog
import android.view.View
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.hourlyType.BookingVendorServiceHourlyActivity

class AddReservationsClickListener(
    private val dialog: AlertDialog,
    private val activity: BookingVendorServiceHourlyActivity
) :
    View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()

        activity.addReservations()
    }
}
