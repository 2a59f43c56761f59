/*
 * Yields CreationExtras for ViewModel creation, trying the supplied producer first and otherwise
 * using what the activity provides.
 */
package com.garlero.riseliving.ui.resident.automation.ui.view

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class MkaListActivityCreationExtrasProducer18(
    private val extrasProducer : Function0<CreationExtras?>?,
    private val activity: ComponentActivity
) : Function0<CreationExtras> {

    override fun invoke(): CreationExtras {
        val producer = this.extrasProducer
        val extras = if (producer != null) producer.invoke() else null
        // Either a missing producer or a null result leads to the activity's
        // defaultViewModelCreationExtras, keeping the return non-null.
        return if (extras != null) extras else activity.defaultViewModelCreationExtras
    }
}
