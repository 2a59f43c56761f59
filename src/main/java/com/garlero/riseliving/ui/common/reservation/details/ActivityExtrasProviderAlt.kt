/*
 * Yields CreationExtras from the optional producer, or from the host activity's defaults when no
 * producer is given.
 */
package com.garlero.riseliving.ui.common.reservation.details

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class ActivityExtrasProviderAlt(
    private val extrasProducer: (() -> CreationExtras)?,
    private val fragment: Fragment
) : () -> CreationExtras {
    /**
     * The activity fallback runs only when extrasProducer is null, and requireActivity throws if
     * the fragment is detached.
     */
    override fun invoke(): CreationExtras =
        extrasProducer?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
}
