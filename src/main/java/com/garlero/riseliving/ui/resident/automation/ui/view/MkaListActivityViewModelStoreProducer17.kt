/*
 * Each invocation reads viewModelStore from the activity and returns it, holding no reference
 * between calls.
 */
package com.garlero.riseliving.ui.resident.automation.ui.view

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class MkaListActivityViewModelStoreProducer17(private val activity: ComponentActivity) : Function0<ViewModelStore> {

    override fun invoke(): ViewModelStore = activity.viewModelStore
}
