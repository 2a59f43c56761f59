/*
 * Returns the view-model store of a lazily resolved owner, resolving it on first invoke.
 */
package com.garlero.riseliving.ui.common.reservation.confirmation

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class OwnerStoreProvider(private val ownerDelegate: Lazy<ViewModelStoreOwner>) :
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
