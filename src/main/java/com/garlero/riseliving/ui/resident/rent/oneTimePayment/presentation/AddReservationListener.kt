/*
 * Receives the outcome of an add-reservation request for SpecifyAmountActivity. Success hides
 * progress and shows the booking dialog with the amenity name. Failure hides progress, shows any
 * message, and reports the failure to DataDog with the amenity id.
 */
package com.garlero.riseliving.ui.resident.rent.oneTimePayment.presentation

import com.garlero.riseliving.DataDogLogger
import com.garlero.riseliving.models.resident.common.AvailableReservationsItem
import com.garlero.riseliving.ui.staff.reservations.reservationsDetails.ReservationsAPIHelper

class AddReservationListener(
    private val activity: SpecifyAmountActivity,
    private val availableReservationsItem: AvailableReservationsItem?
) : ReservationsAPIHelper.AddReservationsListener {

    override fun onProcessSuccess(message: String?, reservationId: String?, chargeId: String, amountToPay: Double) {
        // A success without a message or reservation id is ignored entirely, so the progress
        // indicator stays visible.
        if (message == null || reservationId == null) return

        activity.apply {
            hideProgress()
            showReservationSuccessDialog(message, reservationId, availableReservationsItem?.amenityDisplayName)
        }
    }

    override fun onProcessFail(message: String?, apiErrorData: String) {
        val act = activity
        act.hideProgress()
        if (message!=null){
            act.showDialogAlert(message ,"")
        }
        DataDogLogger.sendIssue("Reservation Payment Failed", "Amenity Id: ${availableReservationsItem?.id}\nMessage: $message\n$apiErrorData", "ReservationPayment")
    }
}
