/*
 * Handles the confirm click of the reject-reservation dialog: it closes the dialog, checks that a
 * reason was typed, then either opens a staff charge confirmation sheet or sends the rejection
 * straight through the view model. The reason text, the staffCharge flag and the service_id
 * argument all flow into the rejection request.
 */
package com.garlero.riseliving.ui.common.reservation.details

import android.app.AlertDialog
import android.view.View
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.DialogRejectReservationsBinding
import com.garlero.riseliving.ui.common.bottomSheet.BottomSheetFragment

class RejectClickListener(
    private val dialog: AlertDialog, private val fragment: ReservationsBookingDetailsFragment,
    private val binding: DialogRejectReservationsBinding,
    private val staffCharge: Boolean
) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        // The dialog closes first, even when the reason is empty and an alert follows.
        dialog.dismiss()
        if (binding.etReason.text.isNotEmpty()) {
            fragment.activity?.let {
                fragment.hideKeyboard(it)
            }
            // Only staff users with a charge go through the bottom sheet, whose
            // RejectSheetListener then carries out the rejection; residents or rejects without a
            // charge are sent immediately.
            if (staffCharge && !fragment.dataManager.isResident()) { // Add Charge
                val bottomConfirmationSheet =
                    BottomSheetFragment(
                        "STAFF_CREATE_CHARGE_RESERVATION"
                    )
                bottomConfirmationSheet.show(
                    fragment.childFragmentManager,
                    ReservationsBookingDetailsFragment::class.java.name
                )

                // The listener is attached right after show, and the binding is passed along so
                // the sheet path can read the same reason text.
                bottomConfirmationSheet.setListener(
                    RejectSheetListener(
                        fragment = fragment,
                        binding = binding
                    )
                )
            } else {
                fragment.showProgress()
                // If the arguments are missing or lack a service_id, no rejection request is made.
                fragment.arguments?.let { bundle ->
                    bundle.getString("service_id")?.let { serviceId ->
                        fragment.bookingDetailsViewModel.rejectReservation(
                            binding.etReason.text.toString(), staffCharge, serviceId
                        )
                    }
                }
            }
        } else {
            // An empty reason produces only an alert built from string resources, and nothing is
            // sent.
            fragment.showDialogAlert(
                fragment.resources.getString(R.string.reservation_cancellation_reason),
                fragment.resources.getString(R.string.common_alert)
            )
        }
    }
}
