/*
 * Gives back the wrapped activity's viewModelStore, looked up again on every call with nothing
 * stored here.
 */
package com.garlero.riseliving.ui.resident.automation.ui.view

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class MkaListActivityViewModelStoreProducer14(private val activity: ComponentActivity) : Function0<ViewModelStore> {

    override fun invoke(): ViewModelStore = activity.viewModelStore
}
