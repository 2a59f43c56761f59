/*
 * Returns the caller's creation extras when a producer is given, else the host activity's
 * defaults; requireActivity throws if the fragment is not attached.
 */
package com.garlero.riseliving.ui.resident.workorders

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class ActivityViewModelCreationExtrasProvider(
    private val extrasProducer: Function0<CreationExtras>?,
    private val fragment: Fragment
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras =
        extrasProducer?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
}
