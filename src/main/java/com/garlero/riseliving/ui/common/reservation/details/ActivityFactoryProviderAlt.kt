/*
 * Gives the default ViewModelProvider.Factory of the activity that hosts the fragment.
 */
package com.garlero.riseliving.ui.common.reservation.details

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityFactoryProviderAlt(private val fragment: Fragment) :
    () -> ViewModelProvider.Factory {
    /**
     * Looked up on every invocation; the fragment must be attached or requireActivity throws.
     */
    override fun invoke(): ViewModelProvider.Factory =
        fragment.requireActivity().defaultViewModelProviderFactory
}
