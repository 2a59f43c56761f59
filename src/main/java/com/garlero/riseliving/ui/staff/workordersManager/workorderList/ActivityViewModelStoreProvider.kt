/*
 * Lazily yields the host activity's ViewModelStore, so view models resolved through it live at
 * activity scope.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderList

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

internal fun Fragment.activityViewModelStore(): () -> ViewModelStore = { requireActivity().viewModelStore }
