/*
 * Returns the host activity's ViewModelStore, so view models come from the activity's scope;
 * requireActivity throws if the fragment is detached.
 */
package com.garlero.riseliving.ui.common.community.marketplaces

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProducer1(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke() = fragment.requireActivity().viewModelStore
}
