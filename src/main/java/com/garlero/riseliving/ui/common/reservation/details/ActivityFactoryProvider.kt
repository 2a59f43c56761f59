/*
 * Returns the host activity's default ViewModel factory, letting a fragment create ViewModels with
 * the activity's factory.
 */
package com.garlero.riseliving.ui.common.reservation.details

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityFactoryProvider(private val fragment: Fragment) :
    () -> ViewModelProvider.Factory {
    /**
     * Resolved on each call through requireActivity, which throws if the fragment has no activity.
     */
    override fun invoke(): ViewModelProvider.Factory =
        fragment.requireActivity().defaultViewModelProviderFactory
}
