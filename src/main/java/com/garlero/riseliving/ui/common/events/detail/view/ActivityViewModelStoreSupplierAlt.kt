/*
 * Returns the host activity's ViewModelStore on each call, through requireActivity, which throws
 * if the fragment is detached.
 */
package com.garlero.riseliving.ui.common.events.detail.view

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

// Supplies the host activity's ViewModelStore
class ActivityViewModelStoreSupplierAlt(private val fragment: Fragment) : Function0<ViewModelStore> {
    override operator fun invoke() = fragment.requireActivity().viewModelStore
}
