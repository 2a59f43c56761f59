/*
 * Supplies CreationExtras, using the given producer's result first and otherwise the activity's
 * defaults.
 */
package com.garlero.riseliving.ui.resident.rent.autoPayment

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class AutoPaymentExtrasProducer(
    private val extrasProducer: Function0<CreationExtras?>?,
    private val activity: ComponentActivity
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        // Falls back to the defaults when extrasProducer is null or when it returns null.
        return extrasProducer?.invoke()
            ?: return activity.defaultViewModelCreationExtras
    }
}
