package com.garlero.riseliving.ui.common.packageDetail

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

/** Uses the given extras producer, falling back to the activity's default creation extras. */
class PackageDetailActivityExtras(
    private val extrasProducer: (() -> CreationExtras)?,
    private val fragment: Fragment
) : () -> CreationExtras {

    /**
     * A non-null producer fully replaces the activity's extras; the defaults are used only when no
     * producer is given.
     */
    override fun invoke(): CreationExtras =
        extrasProducer?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
}
