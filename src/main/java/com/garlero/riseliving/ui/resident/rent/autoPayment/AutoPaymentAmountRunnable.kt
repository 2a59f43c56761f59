package com.garlero.riseliving.ui.resident.rent.autoPayment

/**
 * Redraws the total of the auto payment after the amount changed. A typed text that is not a
 * number makes setTotalAmount throw, which the caller catches.
 */
class AutoPaymentAmountRunnable(private val activity: AutoPaymentActivity) : Runnable {
    override fun run() {
        activity.setTotalAmount()
    }
}
