/*
 * Returns the owner's ViewModelStore, resolving the Lazy on the first call and reusing that owner
 * afterward.
 */
package com.garlero.riseliving.ui.resident.schindler

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ElevatorFragmentViewModelStoreLambda(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
