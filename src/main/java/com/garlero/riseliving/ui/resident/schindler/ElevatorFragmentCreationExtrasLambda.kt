/*
 * Builds the CreationExtras for a ViewModel whose store owner is resolved lazily, preferring
 * extras from the optional producer and falling back to the owner's defaults.
 */
package com.garlero.riseliving.ui.resident.schindler

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class ElevatorFragmentCreationExtrasLambda(
    private val extrasProducer: Function0<CreationExtras>?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        val producer: Function0<CreationExtras>? = extrasProducer
        val defaultViewModelCreationExtras: CreationExtras? = producer?.invoke()
        if (defaultViewModelCreationExtras != null) return defaultViewModelCreationExtras
        // Reached only when the producer is absent or returns null; an owner without default
        // extras yields CreationExtras.Empty.
        val owner: ViewModelStoreOwner = ownerDelegate.value
        return (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
    }
}
