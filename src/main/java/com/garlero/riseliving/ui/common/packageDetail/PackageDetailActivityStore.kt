package com.garlero.riseliving.ui.common.packageDetail

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

/** Supplies the hosting activity's view model store for activity-scoped view models. */
class PackageDetailActivityStore(private val fragment: Fragment) : () -> ViewModelStore {

    /**
     * requireActivity throws IllegalStateException unless the fragment is attached, so call this
     * only after attachment.
     */
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
