/*
 * Returns the activity's default ViewModelProvider.Factory, read from the activity on every call
 * instead of being held here.
 */
package com.garlero.riseliving.ui.resident.automation.ui.view

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class MkaListActivityViewModelFactoryProducer1(private val activity: ComponentActivity) : Function0<ViewModelProvider.Factory> {

    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
