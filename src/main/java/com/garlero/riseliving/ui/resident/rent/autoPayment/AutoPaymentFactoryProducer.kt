/*
 * Hands out the activity's default ViewModelProvider.Factory, reading it from the activity on each
 * invoke.
 */
package com.garlero.riseliving.ui.resident.rent.autoPayment

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class AutoPaymentFactoryProducer(private val activity: ComponentActivity) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory { return activity.defaultViewModelProviderFactory }
}
