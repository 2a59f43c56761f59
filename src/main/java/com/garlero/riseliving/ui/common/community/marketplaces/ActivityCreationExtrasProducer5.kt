/*
 * Uses the supplied extras producer when one is given, otherwise the host activity's default view
 * model creation extras; requireActivity throws if the fragment is detached.
 */
package com.garlero.riseliving.ui.common.community.marketplaces

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class ActivityCreationExtrasProducer5(
    private val extrasProducer: (() -> CreationExtras)?,
    private val fragment: Fragment,
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
    }
}
