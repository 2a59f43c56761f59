package com.garlero.riseliving.ui.common.reservation.details

import com.garlero.riseliving.databinding.DialogRejectReservationsBinding
import com.garlero.riseliving.ui.common.bottomSheet.BottomSheetFragment

/** Staff chose how the rejection's charge is made: automatically by the server, or by hand later. */
class RejectSheetListener(
    private val fragment: ReservationsBookingDetailsFragment,
    private val binding: DialogRejectReservationsBinding
) : BottomSheetFragment.FragmentListener {
    override fun onSetValue(value: Int) {
        val serviceId = fragment.arguments?.getString("service_id") ?: return
        fragment.showProgress()
        fragment.bookingDetailsViewModel.rejectReservation(
            binding.etReason.text.toString(), value == BottomSheetFragment.AUTOMATICALLY, serviceId
        )
    }
}
