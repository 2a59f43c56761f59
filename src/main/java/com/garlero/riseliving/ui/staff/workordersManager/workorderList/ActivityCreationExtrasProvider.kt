/*
 * Lazily supplies CreationExtras for activity-scoped view models, using the caller's producer when
 * given, else the host activity's defaults.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderList

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

internal fun Fragment.activityCreationExtras(extrasProducer: (() -> CreationExtras)?): () -> CreationExtras = {
    extrasProducer?.invoke()
        ?: requireActivity().defaultViewModelCreationExtras
}
