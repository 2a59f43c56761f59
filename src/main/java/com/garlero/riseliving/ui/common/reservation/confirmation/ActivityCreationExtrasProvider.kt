/*
 * Supplies view-model creation extras, preferring the caller's producer and falling back to the
 * host activity's defaults.
 */
package com.garlero.riseliving.ui.common.reservation.confirmation

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class ActivityCreationExtrasProvider(private val extrasProducer: (() -> CreationExtras)?,
                                     private val fragment: Fragment) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        val extras: CreationExtras? = extrasProducer?.invoke()
        if (extras != null) {
            return extras
        }
        // requireActivity throws when the fragment is detached, so invoke only while attached.
        return fragment.requireActivity().defaultViewModelCreationExtras
    }
}
