/*
 * Supplies the hosting activity's default ViewModelProvider.Factory as a producer for
 * activity-scoped ViewModel creation. It is evaluated at call time, so the fragment must be
 * attached then; otherwise requireActivity throws IllegalStateException.
 */
package com.garlero.riseliving.ui.staff.workorder

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

/**
 * Provides the default ViewModelProvider.Factory from the fragment's activity.
 *
 * @param fragment The fragment from which to retrieve the activity's factory.
 */
class ActivityFactoryProvider3(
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
