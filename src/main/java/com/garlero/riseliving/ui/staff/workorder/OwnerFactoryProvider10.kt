/*
 * Chooses the ViewModelProvider.Factory for a ViewModel whose store owner is resolved lazily. It
 * uses the owner's own default factory when the owner offers one and the fragment's default
 * factory otherwise.
 */
package com.garlero.riseliving.ui.staff.workorder

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Class responsible for providing the ViewModel factory for the given fragment and its owner.
 *
 * @param fragment The Fragment instance.
 * @param ownerDelegate A delegate that lazily retrieves the ViewModelStoreOwner.
 */
class OwnerFactoryProvider10(
    private val fragment: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {

    /**
     * Invokes the lambda expression to get the ViewModel factory.
     *
     * @return The ViewModelProvider.Factory instance.
     */
    override fun invoke(): ViewModelProvider.Factory {
        // Reading value initializes the delegate on the first invoke, so the owner is only
        // resolved once a factory is needed. An owner that does not implement
        // HasDefaultViewModelProviderFactory falls through to the fragment's factory.
        val owner = ownerDelegate.value
        // Check if the owner implements HasDefaultViewModelProviderFactory and get its default factory; otherwise, fallback to the fragment's factory.
        return (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: fragment.defaultViewModelProviderFactory
    }
}
