/*
 * Hands back the host activity's default view-model factory; requireActivity throws if the
 * fragment is not attached when invoked.
 */
package com.garlero.riseliving.ui.common.reservation.confirmation

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityFactoryProvider(private val fragment: Fragment) :
    () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = this.fragment.requireActivity().defaultViewModelProviderFactory
}
