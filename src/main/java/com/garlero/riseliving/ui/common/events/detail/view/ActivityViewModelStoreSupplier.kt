package com.garlero.riseliving.ui.common.events.detail.view

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

// Supplies the host activity's ViewModelStore
class ActivityViewModelStoreSupplier(private val fragment: Fragment) : () -> ViewModelStore by { fragment.requireActivity().viewModelStore }
