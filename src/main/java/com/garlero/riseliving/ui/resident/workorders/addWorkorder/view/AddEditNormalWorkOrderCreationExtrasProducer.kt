/*
 * Supplies ViewModel creation extras from the given producer when there is one, and otherwise from
 * the host activity's defaults, which needs the fragment attached.
 */
package com.garlero.riseliving.ui.resident.workorders.addWorkorder.view

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class AddEditNormalWorkOrderCreationExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val fragment: Fragment
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
    }
}
