/*
 * Returns the lazily resolved owner's ViewModelStore, resolving the owner on first call, so
 * ViewModels are scoped to that owner.
 */
package com.garlero.riseliving.ui.common.reservation.amenity

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelsStore3(private val ownerDelegate: Lazy<ViewModelStoreOwner>) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return ownerDelegate.value.viewModelStore
    }
}
