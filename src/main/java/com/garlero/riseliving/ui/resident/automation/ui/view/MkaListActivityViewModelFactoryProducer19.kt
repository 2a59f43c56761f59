/*
 * Each call returns the activity's defaultViewModelProviderFactory as it stands at that moment; no
 * reference is cached here.
 */
package com.garlero.riseliving.ui.resident.automation.ui.view

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class MkaListActivityViewModelFactoryProducer19(private val activity: ComponentActivity) : Function0<ViewModelProvider.Factory> {

    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
