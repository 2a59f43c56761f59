/*
 * Returns the ViewModel factory of the fragment's host activity, looked up anew on each invoke.
 */
package com.garlero.riseliving.ui.common.events.detail.view

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class EventDetailsActivityFactoryProvider(val fragment : Fragment) : (() -> ViewModelProvider.Factory){
    override fun invoke(): ViewModelProvider.Factory = fragment.requireActivity().defaultViewModelProviderFactory
}
