/*
 * Returns the host activity's ViewModelStore, so view models stored there are activity-scoped.
 */
package com.garlero.riseliving.ui.common.events.detail.view

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class EventDetailsActivityStoreProvider(val fragment: Fragment) : (() -> ViewModelStore){
    override fun invoke(): ViewModelStore  = fragment.requireActivity().viewModelStore
}
