/*
 * Supplies creation extras for a lazily resolved view-model owner, returning the optional
 * producer's non-null result first and else the owner's defaults.
 */
package com.garlero.riseliving.ui.common.reservation.confirmation

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class OwnerCreationExtrasProvider(private val extrasProducer: (() -> CreationExtras)?,
                                  private val ownerDelegate: Lazy<ViewModelStoreOwner>) :
    () -> CreationExtras {
    override fun invoke(): CreationExtras {
        val extras: CreationExtras? = extrasProducer?.invoke()
        if (extras != null) {
            return extras
        }
        // Touching value forces the lazy owner only on the fallback path.
        val owner: ViewModelStoreOwner = ownerDelegate.value
        val factory: HasDefaultViewModelProviderFactory? = owner as? HasDefaultViewModelProviderFactory
        // Owners lacking default support yield CreationExtras.Empty.
        return if (factory != null) factory.defaultViewModelCreationExtras else CreationExtras.Empty
    }
}
