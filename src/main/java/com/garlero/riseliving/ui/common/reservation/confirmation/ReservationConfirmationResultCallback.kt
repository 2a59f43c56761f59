/*
 * Handles an activity result for one of two screens chosen by classId. For classId 0, an OK result
 * either opens the booking details screen from a returned bundle, or signals the shared
 * reservation view model to close the creation and amenity booking screens and calls the host
 * activity's onBackPressed. Any other classId treats the result as a card or bank selection on the
 * amount screen, then reloads saved accounts and cards regardless of outcome.
 */
package com.garlero.riseliving.ui.common.reservation.confirmation

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.garlero.riseliving.ui.resident.rent.oneTimePayment.presentation.SpecifyAmountActivity
import timber.log.Timber

/** Shared activity result callback; [classId] selects which screen it belongs to. */
class ReservationConfirmationResultCallback(private val target: Any,
                                            private val classId: Int) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        when (classId) {
            0 -> {
                val fragment = target as ReservationConfirmationFragment
                if (result.resultCode == Activity.RESULT_OK) {
                    val intent = result.data
                    // Missing data or a false view-details flag both take the close-and-back
                    // branch.
                    if (intent != null && intent.getBooleanExtra(
                            "RESERVATION_BOOKING_VIEW_DETAILS",
                            false)
                    ) {
                        val bundle =
                            intent.getBundleExtra("RESERVATION_BOOKING_DETAILS_BUNDLE")
                        // With the flag set but no bundle, nothing happens.
                        if (bundle != null) {
                            fragment.redirectToDetailsScreen(bundle)
                        }
                    } else {
                        fragment.reservationSharedViewModel.closeCreateReservationFragment
                            .postValue(null)
                        fragment.reservationSharedViewModel.closeAmenityBookingScreen
                            .postValue(null)
                        // activity is null once the fragment is detached; then no back step is
                        // taken.
                        val activity = fragment.activity
                        if (activity != null) {
                            activity.onBackPressed()
                        }
                    }
                }
            }
            else -> {
                val activity = target as SpecifyAmountActivity
                Timber.d("SpecifyAmountActivity - bankAccountResultLauncher - requestCode: ${2}, resultCode: ${result.resultCode}")
                if (result.resultCode == Activity.RESULT_OK) {
                    activity.paymentType = 2
                    activity.getSelectedCardOrBank(result.data)
                } else {
                    // Other non-OK codes select nothing but still reach the reload below.
                    if (result.resultCode == Activity.RESULT_CANCELED) {
                        activity.getDefaultCardOrBank(result.data)
                    }
                }
                activity.getSavedAccountsAndCards()
            }
        }
    }
}
