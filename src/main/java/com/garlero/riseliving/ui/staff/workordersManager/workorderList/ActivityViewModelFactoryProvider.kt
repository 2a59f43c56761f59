/*
 * Returns a lazy supplier of the host activity's default ViewModel factory, so requireActivity()
 * runs only when invoked.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderList

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

internal fun Fragment.activityViewModelFactory(): () -> ViewModelProvider.Factory =
    { requireActivity().defaultViewModelProviderFactory }
