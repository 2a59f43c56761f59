package com.garlero.riseliving.ui.common.events.detail.view

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

// Uses the given producer's extras, falling back to the host activity's defaults
class ActivityCreationExtrasSupplierAlt(
    private val extrasProducer: (() -> CreationExtras)?,
    private val fragment: Fragment
) : Function0<CreationExtras> {
    /**
     * Without a producer, a detached fragment makes requireActivity throw IllegalStateException.
     */
    override operator fun invoke() = extrasProducer?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
}
