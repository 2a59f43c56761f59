/*
 * Hands view model lookups the hosting activity's default factory, so view models are created as
 * the activity would create them.
 */
package com.garlero.riseliving.ui.common.community.marketplaces

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactoryProducer(private val fragment: Fragment) : ()  -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        // Throws if the fragment is not attached.
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
