/*
 * Supplies a ViewModelStore on demand from a lazily resolved owner.
 */
package com.garlero.riseliving.ui.common.packageDetail

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy
import kotlin.jvm.internal.Lambda

class `PackageDetailFragment$special$$inlined$viewModels$default$8`(private val ownerDelegate: Lazy<ViewModelStoreOwner>) :
    Lambda<ViewModelStore>(0), () -> ViewModelStore {
    /**
     * The owner is resolved through ownerDelegate only when this is first invoked, and later calls
     * reuse that same owner.
     */
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
