/*
 * Picks a view-model factory for a lazily resolved owner, preferring the owner's default factory
 * and falling back to the fragment's.
 */
package com.garlero.riseliving.ui.common.reservation.confirmation

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class OwnerFactoryProviderAlt(private val fragment: Fragment,
                              private val ownerDelegate: Lazy<ViewModelStoreOwner>) :
    () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        // Reading value resolves the lazy owner at first invoke, not at construction.
        val owner: ViewModelStoreOwner = ownerDelegate.value
        // A plain ViewModelStoreOwner fails this cast and takes the fragment's factory.
        val factory: HasDefaultViewModelProviderFactory? = owner as? HasDefaultViewModelProviderFactory
        val defaultFactory: ViewModelProvider.Factory? = factory?.defaultViewModelProviderFactory
        return defaultFactory ?: fragment.defaultViewModelProviderFactory
    }
}
