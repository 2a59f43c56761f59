/*
 * Supplies ViewModel creation extras from a lazily resolved owner: the given producer wins,
 * otherwise the owner's defaults when it has a default factory, else CreationExtras.Empty. Reading
 * ownerDelegate.value resolves the owner on first use.
 */
package com.garlero.riseliving.ui.common.reservation.amenity

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

internal class ViewModelsExtras4(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: if (ownerDelegate.value is HasDefaultViewModelProviderFactory) {
            (ownerDelegate.value as HasDefaultViewModelProviderFactory).defaultViewModelCreationExtras
        } else {
            CreationExtras.Empty
        }
    }
}
