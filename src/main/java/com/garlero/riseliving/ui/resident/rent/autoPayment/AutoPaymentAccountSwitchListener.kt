/*
 * Keeps the make-payment button's account requirement in step with a toggle: turning it off counts
 * the requirement as met, and turning it on clears it until a saved card or bank account of the
 * current payment type is marked selected. It writes only the activity's isAccountSelected flag.
 * It calls enableMakePaymentButton after every change to that flag.
 */
package com.garlero.riseliving.ui.resident.rent.autoPayment

import android.widget.CompoundButton

class AutoPaymentAccountSwitchListener(private val activity: AutoPaymentActivity) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (!isChecked) {
            activity.isAccountSelected = true
            activity.enableMakePaymentButton()
        } else {
            activity.isAccountSelected = false
            activity.enableMakePaymentButton()
            // After the reset above, an unrecognised payment type leaves the flag false, so the
            // button stays as just refreshed.
            if (activity.paymentType == "credit_debit_card") {
                if (activity.cardsList.any { it.isSelected }) {
                    activity.isAccountSelected = true
                    activity.enableMakePaymentButton()
                }
            } else if (activity.paymentType == "bank_account") {
                if (activity.bankAccountList.any { it.isSelected }) {
                    activity.isAccountSelected = true
                    activity.enableMakePaymentButton()
                }
            }
        }
    }
}
