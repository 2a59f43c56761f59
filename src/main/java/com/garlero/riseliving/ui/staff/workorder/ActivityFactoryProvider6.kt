/*
 * Returns the activity's default ViewModelProvider.Factory on each invoke, pairing with an
 * activity store producer for activity-scoped ViewModels. The lookup happens only when invoked,
 * and requireActivity throws IllegalStateException if the fragment has no activity then.
 */
package com.garlero.riseliving.ui.staff.workorder

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

/**
 * Provides the default ViewModelProvider.Factory from the fragment's activity.
 *
 * @param fragment The fragment from which to retrieve the activity's factory.
 */
class ActivityFactoryProvider6(
    private val fragment: Fragment
) : () -> ViewModelProvider.Factory {

    /**
     * Invokes the function to get the ViewModelProvider.Factory.
     *
     * @return The ViewModelProvider.Factory associated with the fragment's activity.
     */
    override fun invoke(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory // Return the factory from the activity.
    }
}
