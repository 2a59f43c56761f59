/*
 * Fills the suite picker's list whenever the offered suites change. The adapter gets the
 * activity-scoped GuestDetailScheduleViewModel and a callback that closes the fragment after a
 * pick.
 */
package com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.garlero.riseliving.models.common.user.VisitorSuiteInfo

/**
 * Shows the suites offered in the suite picker; picking one closes it.
 */
class VisitorSuiteObserver(private val fragment: VisitorSuiteFragment) : Observer<ArrayList<VisitorSuiteInfo>> {

    override fun onChanged(value: ArrayList<VisitorSuiteInfo>) {
        // The activity's store returns the same instance the schedule screen uses, so a pick lands
        // in its shared state.
        val viewModel = ViewModelProvider(fragment.requireActivity())[GuestDetailScheduleViewModel::class.java]
        fragment.binding?.rvFloorList?.layoutManager = LinearLayoutManager(fragment.context)
        // The list is replaced on each change, together with its layout manager.
        fragment.binding?.rvFloorList?.adapter = VisitorSuiteAdapter(value, viewModel) { fragment.dismiss() }
    }
}
