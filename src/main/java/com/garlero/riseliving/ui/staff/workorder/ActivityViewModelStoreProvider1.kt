/*
 * Supplies the hosting activity's ViewModelStore as a producer, so ViewModels obtained through it
 * live in the activity's scope and are shared with other users of that store. requireActivity
 * throws IllegalStateException when the fragment is detached at call time.
 */
package com.garlero.riseliving.ui.staff.workorder

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

/**
 * Provides the ViewModelStore from the fragment's activity.
 *
 * @param fragment The fragment from which to retrieve the activity's ViewModelStore.
 */
class ActivityViewModelStoreProvider1(
    private val fragment: Fragment
) : () -> ViewModelStore {

    /**
     * Invokes the function to get the activity's ViewModelStore.
     *
     * @return The ViewModelStore associated with the fragment's activity.
     */
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore // Return the ViewModelStore from the activity.
    }
}
