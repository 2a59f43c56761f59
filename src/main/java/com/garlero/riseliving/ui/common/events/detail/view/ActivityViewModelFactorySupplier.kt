package com.garlero.riseliving.ui.common.events.detail.view

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

// Supplies the host activity's default ViewModelProvider.Factory
class ActivityViewModelFactorySupplier(private val fragment: Fragment) : () -> ViewModelProvider.Factory by { fragment.requireActivity().defaultViewModelProviderFactory }
