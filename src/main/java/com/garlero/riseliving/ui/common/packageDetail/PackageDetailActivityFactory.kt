package com.garlero.riseliving.ui.common.packageDetail

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

/** Supplies the hosting activity's default view model factory. */
class PackageDetailActivityFactory(private val fragment: Fragment) : () -> ViewModelProvider.Factory {

    /**
     * Throws IllegalStateException if the fragment is not attached to an activity when invoked.
     */
    override fun invoke(): ViewModelProvider.Factory =
        fragment.requireActivity().defaultViewModelProviderFactory
}
