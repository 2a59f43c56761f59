/*
 * Returns the hosting activity's ViewModelStore, so view models obtained through it are shared at
 * activity scope.
 */
package com.garlero.riseliving.ui.common.community.marketplaces

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProducer(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
