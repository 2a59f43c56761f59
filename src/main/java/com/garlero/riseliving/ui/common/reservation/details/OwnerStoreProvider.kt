/*
 * Returns the ViewModelStore of the lazily resolved owner, resolving the Lazy on first invocation.
 */
package com.garlero.riseliving.ui.common.reservation.details

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class OwnerStoreProvider(private val ownerDelegate: Lazy<ViewModelStoreOwner>) :
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
