/*
 * Handles a pick in the suite dropdown: the clicked position indexes the view model's parallel
 * suite name and id lists, each bounds-checked separately, to set the selected suite name and the
 * request's suiteId. It then removes the fragment's pending runnable from its handler and runs
 * suite validation again, so validation reflects the new choice.
 */
package com.garlero.riseliving.ui.resident.workorders.addWorkorder.view

import android.view.View
import android.widget.AdapterView

class AddEditNormalWorkOrderSuiteItemClickListener(private val fragment: AddEditNormalWorkOrderFragment) :
    AdapterView.OnItemClickListener {
    override fun onItemClick(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        if (position in 0..fragment.addEditWOViewModel.suiteNameList.lastIndex) {
            fragment.addEditWOViewModel.selectedSuiteName =
                fragment.addEditWOViewModel.suiteNameList[position]
        }

        if (position in 0..fragment.addEditWOViewModel.suiteIdList.lastIndex) {
            fragment.addEditWOViewModel.addEditNormalWorkOrderRequest.suiteId =
                fragment.addEditWOViewModel.suiteIdList[position]
        }

        fragment.handler.removeCallbacks(fragment.runnable)
        fragment.setSuiteValidation()
    }
}
