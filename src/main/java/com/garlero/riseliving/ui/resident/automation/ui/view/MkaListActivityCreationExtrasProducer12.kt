/*
 * Supplies CreationExtras for building a ViewModel, preferring the caller's optional producer and
 * falling back to the activity's defaults.
 */
package com.garlero.riseliving.ui.resident.automation.ui.view

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class MkaListActivityCreationExtrasProducer12(
    private val extrasProducer : Function0<CreationExtras?>?,
    private val activity: ComponentActivity
) : Function0<CreationExtras> {

    override fun invoke(): CreationExtras {
        val producer = this.extrasProducer
        val extras = if (producer != null) producer.invoke() else null
        // Falls back both when no producer was given and when the producer returns null, so the
        // result is never null.
        return if (extras != null) extras else activity.defaultViewModelCreationExtras
    }
}
