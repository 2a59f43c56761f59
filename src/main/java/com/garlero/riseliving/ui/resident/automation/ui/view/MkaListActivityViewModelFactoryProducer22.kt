/*
 * Supplies the wrapped activity's default ViewModelProvider.Factory, read freshly from the
 * activity on every call to invoke.
 */
package com.garlero.riseliving.ui.resident.automation.ui.view

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class MkaListActivityViewModelFactoryProducer22(private val activity: ComponentActivity) : Function0<ViewModelProvider.Factory> {

    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
