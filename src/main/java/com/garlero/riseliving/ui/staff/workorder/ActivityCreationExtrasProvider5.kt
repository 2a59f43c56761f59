package com.garlero.riseliving.ui.staff.workorder

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Provides creation extras for ViewModel from the fragment's activity.
 *
 * @param extrasProducer An optional function that provides CreationExtras.
 * @param fragment The fragment from which to retrieve the activity's creation extras.
 */
class ActivityCreationExtrasProvider5(
    private val extrasProducer: (() -> CreationExtras)?,
    private val fragment: Fragment
) : () -> CreationExtras {

    /**
     * Invokes the function to get the CreationExtras.
     *
     * @return CreationExtras for initializing ViewModels, either from the provided producer or the activity.
     */
    override fun invoke(): CreationExtras {
        // If an extras producer is provided, use it; otherwise, get extras from the activity.
        return extrasProducer?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
    }
}
