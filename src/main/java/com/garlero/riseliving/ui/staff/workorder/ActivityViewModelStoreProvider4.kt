/*
 * Hands out the activity's ViewModelStore each time it is invoked, giving ViewModels an activity
 * lifetime and sharing them with any fragment of the same activity. Invoking it while the fragment
 * is detached makes requireActivity throw IllegalStateException.
 */
package com.garlero.riseliving.ui.staff.workorder

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

/**
 * Provides the ViewModelStore from the fragment's activity.
 *
 * @param fragment The fragment from which to retrieve the activity's ViewModelStore.
 */
class ActivityViewModelStoreProvider4(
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
