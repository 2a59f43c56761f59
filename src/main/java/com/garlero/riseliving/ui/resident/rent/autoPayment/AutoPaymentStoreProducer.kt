/*
 * Returns the activity's ViewModelStore, reading it from the activity on each invoke.
 */
package com.garlero.riseliving.ui.resident.rent.autoPayment

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class AutoPaymentStoreProducer(private val activity: ComponentActivity) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore { return activity.viewModelStore }
}
