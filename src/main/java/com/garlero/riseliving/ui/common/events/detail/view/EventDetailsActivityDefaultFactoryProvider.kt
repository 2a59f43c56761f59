/*
 * Returns the host activity's default ViewModel factory for the given fragment; requireActivity
 * throws if it is not attached.
 */
package com.garlero.riseliving.ui.common.events.detail.view

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class EventDetailsActivityDefaultFactoryProvider(val viewModel: Fragment) : (() -> ViewModelProvider.Factory){
    override fun invoke(): ViewModelProvider.Factory  =viewModel.requireActivity().defaultViewModelProviderFactory
}
