/*
 * Handles a launched activity's result for one of two callers picked by classId: 0 means target is
 * an AmenityDetailsFragment, and any other value means a VendorServiceBookingDetailsStep1. Only
 * RESULT_OK acts; every other result code is ignored.
 */
package com.garlero.riseliving.ui.common.reservation.amenity

import android.app.Activity.RESULT_OK
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.bookingDetails.VendorServiceBookingDetailsStep1

class AmenityDetailsResultCallback(private val target: Any, private val classId: Int) :
    ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        when (classId) {
            0 -> {
                val amenityDetailsFragment = target as AmenityDetailsFragment
                if (result.resultCode == RESULT_OK) {
                    // Posts the closed flag to the shared view model, as false when the extra is
                    // missing, or as null when the result carries no Intent.
                    amenityDetailsFragment.reservationSharedViewModel.amenityDetailsScreenClosed.postValue(
                        result.data?.getBooleanExtra("RESERVATION_BOOKING_SCREEN_CLOSED", false)
                    )
                    val activity = amenityDetailsFragment.activity
                    activity?.onBackPressed()
                }
            }
            else -> {
                val amenityDetailsStep1 = target as VendorServiceBookingDetailsStep1
                if (result.resultCode == RESULT_OK) {
                    amenityDetailsStep1.setResult(RESULT_OK)
                    amenityDetailsStep1.finish()
                }
            }
        }
    }
}
