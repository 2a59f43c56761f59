/*
 * One callback serves four screens. classId chooses the branch, and the fragment argument is cast
 * to that branch's screen. Id 0 opens a door on DoorAccessFragment, 1 sets the terms checkbox on
 * ReservationConfirmationFragment, 2 restarts scanning on SaltoSvnViewHolder and ignores the
 * event, and any other id applies processing-fee data on SpecifyAmountActivity.
 */
package com.garlero.riseliving.ui.common.doorAccess

import com.garlero.riseliving.ui.common.reservation.confirmation.ReservationConfirmationFragment
import com.garlero.riseliving.ui.resident.automation.saltoSvn.view.holder.SaltoSvnViewHolder
import com.garlero.riseliving.ui.resident.rent.oneTimePayment.domain.model.ProcessingFeeData
import com.garlero.riseliving.ui.resident.rent.oneTimePayment.presentation.SpecifyAmountActivity

class DoorAccessOpenDoorCallback(private val classId: Int, private val fragment: Any)
    : (Any?) -> Unit {
    override fun invoke(event: Any?) {
        when (classId) {
            0 -> {
                // Only an Int event is taken as the door id. Any other value, including null, is
                // ignored without casting the fragment.
                event.let {
                    if (it is Int) {
                        (fragment as DoorAccessFragment).openDoorAccessAPI(it)
                    }
                }
            }

            1 -> {
                (fragment as ReservationConfirmationFragment).apply {
                    // A null or non-Boolean event throws at this cast before
                    // checkBookingOptionEnable is reached.
                    bindings?.cbTerms?.isChecked = event as Boolean
                    checkBookingOptionEnable()
                }
            }

            2 -> {
                (fragment as SaltoSvnViewHolder).restartScanning()
            }

            else -> {
                event as ProcessingFeeData
                // When no fee needs calculating nothing happens. Otherwise a null
                // requestCodePaymentType leaves the current paymentType in place before the button
                // is enabled and the fee is fetched.
                if (event.shouldCalculateProcessingFee) {
                    val requestCodePaymentType = event.requestCodePaymentType

                    (fragment as SpecifyAmountActivity).apply {
                        if (requestCodePaymentType != null) {
                            paymentType = requestCodePaymentType
                        }
                        enableMakePaymentButton()
                        getProcessingFee()
                    }
                }
            }
        }
    }

}
