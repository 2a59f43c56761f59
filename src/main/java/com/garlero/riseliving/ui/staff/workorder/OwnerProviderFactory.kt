/*
 * Picks the ViewModelProvider.Factory for a delegate and reads the lazy owner on each call.
 */
package com.garlero.riseliving.ui.staff.workorder

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

// Factory for a viewModels delegate: the owner's default factory, else the fragment's.
class OwnerProviderFactory(
    private val fragment: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {
    /**
     * An owner without HasDefaultViewModelProviderFactory falls through to the fragment's own
     * default factory, so a factory is always returned.
     */
    override fun invoke(): ViewModelProvider.Factory =
        (ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: fragment.defaultViewModelProviderFactory
}
