/*
 * Provides the CreationExtras used when a ViewModel is created, taking them from an optional
 * producer when one is available.
 */
package com.garlero.riseliving.ui.resident.automation.ui.view

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class MkaListActivityCreationExtrasProducer15(
    private val extrasProducer : Function0<CreationExtras?>?,
    private val activity: ComponentActivity
) : Function0<CreationExtras> {

    override fun invoke(): CreationExtras {
        val producer = this.extrasProducer
        val extras = if (producer != null) producer.invoke() else null
        // Uses defaultViewModelCreationExtras when the producer is absent or yields null, so
        // callers always get a non-null value.
        return if (extras != null) extras else activity.defaultViewModelCreationExtras
    }
}
