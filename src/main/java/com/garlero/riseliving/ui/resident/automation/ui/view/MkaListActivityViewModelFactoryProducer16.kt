/*
 * Produces the ViewModelProvider.Factory that the activity offers by default, looking it up again
 * on each invocation.
 */
package com.garlero.riseliving.ui.resident.automation.ui.view

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class MkaListActivityViewModelFactoryProducer16(private val activity: ComponentActivity) : Function0<ViewModelProvider.Factory> {

    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
