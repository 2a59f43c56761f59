/*
 * Hands out the wrapped activity's ViewModelStore, obtained from the activity at each call instead
 * of kept here.
 */
package com.garlero.riseliving.ui.resident.automation.ui.view

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class MkaListActivityViewModelStoreProducer20(private val activity: ComponentActivity) : Function0<ViewModelStore> {

    override fun invoke(): ViewModelStore = activity.viewModelStore
}
