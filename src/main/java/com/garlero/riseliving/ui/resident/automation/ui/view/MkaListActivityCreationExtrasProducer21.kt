/*
 * Returns CreationExtras for constructing a ViewModel, using the optional producer's value when it
 * gives one and the activity's defaults otherwise.
 */
package com.garlero.riseliving.ui.resident.automation.ui.view

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class MkaListActivityCreationExtrasProducer21(
    private val extrasProducer : Function0<CreationExtras?>?,
    private val activity: ComponentActivity
) : Function0<CreationExtras> {

    override fun invoke(): CreationExtras {
        val producer = this.extrasProducer
        val extras = if (producer != null) producer.invoke() else null
        // A null producer and a null result are treated alike, both ending in
        // defaultViewModelCreationExtras.
        return if (extras != null) extras else activity.defaultViewModelCreationExtras
    }
}
