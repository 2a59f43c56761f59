package com.garlero.riseliving.ui.staff.workorder

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Class responsible for providing the ViewModel store for the given owner delegate.
 *
 * @param ownerDelegate A delegate that lazily retrieves the ViewModelStoreOwner.
 */
class OwnerStoreProvider3(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {

    /**
     * Invokes the lambda expression to get the ViewModel store.
     *
     * @return The ViewModelStore instance from the owner.
     */
    override fun invoke(): ViewModelStore {
        // Retrieve the ViewModel store from the delegated owner.
        return ownerDelegate.value.viewModelStore
    }
}
