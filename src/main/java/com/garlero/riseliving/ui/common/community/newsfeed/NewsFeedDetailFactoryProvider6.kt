/*
 * Lazily returns the host activity's default view model factory, so view models are built as the
 * activity would build them.
 */
package com.garlero.riseliving.ui.common.community.newsfeed

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class NewsFeedDetailFactoryProvider6(
    private val fragment: Fragment
) : () -> ViewModelProvider.Factory {
    /**
     * Must only run while the fragment is attached to an activity.
     */
    override fun invoke(): ViewModelProvider.Factory = fragment.requireActivity().defaultViewModelProviderFactory
}
