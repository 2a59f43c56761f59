/*
 * Supplies CreationExtras for a view model whose store owner is resolved lazily, preferring extras
 * from the caller.
 */
package com.garlero.riseliving.ui.common.community.marketplaces

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class OwnerCreationExtrasProducer(
    private val extras: (() -> CreationExtras?)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : ()  -> CreationExtras {
    override fun invoke(): CreationExtras {
        // The owner is read only when the caller's extras are absent or return null. An owner
        // without default factory support yields CreationExtras.Empty.
        return extras?.invoke() ?: ownerDelegate.value.let { owner ->
            when (owner) {
                is HasDefaultViewModelProviderFactory -> owner.defaultViewModelCreationExtras
                else -> CreationExtras.Empty
            }
        }
    }
}
