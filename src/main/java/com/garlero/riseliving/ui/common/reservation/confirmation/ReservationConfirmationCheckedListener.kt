/*
 * Routes a compound button's checked changes to a screen refresh: classId 0 makes the confirmation
 * fragment recheck booking options, any other value makes the amount activity update its payment
 * button.
 */
package com.garlero.riseliving.ui.common.reservation.confirmation

import android.widget.CompoundButton
import com.garlero.riseliving.ui.resident.rent.oneTimePayment.presentation.SpecifyAmountActivity

/** Shared checked-change listener; [classId] selects which screen it belongs to. */
class ReservationConfirmationCheckedListener(private val target: Any,
                                             private val classId: Int) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (classId) {
            0 -> {
                val fragment = target as ReservationConfirmationFragment
                fragment.checkBookingOptionEnable()
            }
            else -> {
                // A target that does not match classId fails this cast with ClassCastException.
                val activity = target as SpecifyAmountActivity
                activity.enableMakePaymentButton()
            }
        }
    }
}
