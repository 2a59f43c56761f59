/*
 * Supplies CreationExtras for ViewModel creation, preferring an optional producer over the lazily
 * resolved owner's defaults.
 */
package com.garlero.riseliving.ui.common.packageDetail

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.Lazy
import kotlin.jvm.internal.Lambda

class `PackageDetailFragment$special$$inlined$viewModels$default$14`(private val extrasProducer: (() -> CreationExtras)?, private val ownerDelegate: Lazy<ViewModelStoreOwner>) :
    Lambda<CreationExtras>(0), () -> CreationExtras {
    /**
     * Falls back to the owner's default extras only when it implements
     * HasDefaultViewModelProviderFactory, otherwise to CreationExtras.Empty, so null is never
     * returned.
     */
    override fun invoke(): CreationExtras =
        extrasProducer?.invoke() ?: (ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
}
