/*
 * Supplies a ViewModelStore on demand from a lazily resolved owner.
 */
package com.garlero.riseliving.ui.common.packageDetail

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy
import kotlin.jvm.internal.Lambda

class `PackageDetailFragment$special$$inlined$viewModels$default$13`(private val ownerDelegate: Lazy<ViewModelStoreOwner>) :
    Lambda<ViewModelStore>(0), () -> ViewModelStore {
    /**
     * Reading ownerDelegate.value resolves the owner on the first call, and later calls reuse that
     * same owner.
     */
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
