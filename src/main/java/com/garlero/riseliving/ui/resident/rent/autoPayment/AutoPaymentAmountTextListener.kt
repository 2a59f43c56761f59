/*
 * Reacts to each amount text change by posting AutoPaymentAmountRunnable to the UI thread; the new
 * text is not read here.
 */
package com.garlero.riseliving.ui.resident.rent.autoPayment

import timber.log.Timber

class AutoPaymentAmountTextListener(private val activity: AutoPaymentActivity) : (CharSequence) -> Unit {
    override fun invoke(charSequence: CharSequence) {
        try {
            activity.runOnUiThread(AutoPaymentAmountRunnable(activity))
        } catch (e: Exception) {
            Timber.e("AutoPaymentActivity - setOnClickListeners - etAmountTextChanged, errMessage: ${e.message}")
            activity.runOnUiThread(AutoPaymentAmountErrorRunnable(activity))
        }
    }
}
