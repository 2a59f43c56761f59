/*
 * Supplies the view model factory for an owner-scoped lookup, preferring the owner's default
 * factory and falling back to the fragment's.
 */
package com.garlero.riseliving.ui.common.packageDetail

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/** Uses the owner's default factory when it has one, otherwise the fragment's. */
class PackageDetailOwnerFactory(
    private val fragment: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {

    /**
     * Reading ownerDelegate.value initializes the lazy owner on the first invoke, so the owner is
     * resolved only when the factory is requested.
     */
    override fun invoke(): ViewModelProvider.Factory =
        (ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: fragment.defaultViewModelProviderFactory
}
