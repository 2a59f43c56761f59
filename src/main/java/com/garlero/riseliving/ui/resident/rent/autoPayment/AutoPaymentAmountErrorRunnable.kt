package com.garlero.riseliving.ui.resident.rent.autoPayment

/** Clears the total of the auto payment when the typed amount could not be read. */
class AutoPaymentAmountErrorRunnable(private val activity: AutoPaymentActivity) : Runnable {
    override fun run() {
        activity.binding.tvAmountToPay.text = ""
    }
}
