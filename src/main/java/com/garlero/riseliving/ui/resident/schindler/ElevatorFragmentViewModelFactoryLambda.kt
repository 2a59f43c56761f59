/*
 * Picks the ViewModelProvider.Factory for a lazily resolved store owner: the owner's default
 * factory when it has one, otherwise the fragment's own default factory.
 */
package com.garlero.riseliving.ui.resident.schindler

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class ElevatorFragmentViewModelFactoryLambda(
    private val fragment: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        val owner: ViewModelStoreOwner = ownerDelegate.value
        val defaultViewModelProviderFactory: ViewModelProvider.Factory? = (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
        if (defaultViewModelProviderFactory != null) return defaultViewModelProviderFactory
        // Reached when the owner does not implement HasDefaultViewModelProviderFactory.
        return fragment.defaultViewModelProviderFactory
    }
}
