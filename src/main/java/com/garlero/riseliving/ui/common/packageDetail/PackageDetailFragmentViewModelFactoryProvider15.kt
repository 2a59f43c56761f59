/*
 * Supplies the ViewModelProvider.Factory for building a ViewModel, preferring the lazily resolved
 * owner's default factory.
 */
package com.garlero.riseliving.ui.common.packageDetail

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy
import kotlin.jvm.internal.Lambda

class `PackageDetailFragment$special$$inlined$viewModels$default$15`(private val thisViewModels: Fragment, private val ownerDelegate: Lazy<ViewModelStoreOwner>) :
    Lambda<ViewModelProvider.Factory>(0), () -> ViewModelProvider.Factory {
    /**
     * When the owner lacks HasDefaultViewModelProviderFactory, thisViewModels supplies its own
     * default factory instead, so some factory is always returned.
     */
    override fun invoke(): ViewModelProvider.Factory =
        (ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: thisViewModels.defaultViewModelProviderFactory
}
