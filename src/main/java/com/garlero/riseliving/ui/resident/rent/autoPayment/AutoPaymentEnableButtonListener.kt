/*
 * Re-runs enableMakePaymentButton on any check change, ignoring the new checked state.
 */
package com.garlero.riseliving.ui.resident.rent.autoPayment

import android.widget.CompoundButton

class AutoPaymentEnableButtonListener(private val activity: AutoPaymentActivity) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        activity.enableMakePaymentButton()
    }
}
