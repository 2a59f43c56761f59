/*
 * Returns the activity's ViewModelStore, fetched from the activity each time invoke runs rather
 * than cached.
 */
package com.garlero.riseliving.ui.resident.automation.ui.view

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class MkaListActivityViewModelStoreProducer11(private val activity: ComponentActivity) : Function0<ViewModelStore> {

    override fun invoke(): ViewModelStore = activity.viewModelStore
}
