/*
 * Returns the host activity's ViewModelStore, so ViewModels obtained with it are scoped to the
 * activity, not the fragment.
 */
package com.garlero.riseliving.ui.common.reservation.details

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityStoreProvider(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
