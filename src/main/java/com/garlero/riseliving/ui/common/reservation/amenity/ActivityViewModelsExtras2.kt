/*
 * Supplies ViewModel creation extras: the given producer's result when one is set, otherwise the
 * host activity's defaults; requireActivity throws if the fragment is detached.
 */
package com.garlero.riseliving.ui.common.reservation.amenity

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

internal class ActivityViewModelsExtras2(
    private val extrasProducer: (() -> CreationExtras)?,
    private val fragment: Fragment
) :
    Function0<CreationExtras> {
    override fun invoke(): CreationExtras = extrasProducer?.invoke()
        ?: fragment.requireActivity().defaultViewModelCreationExtras
}
