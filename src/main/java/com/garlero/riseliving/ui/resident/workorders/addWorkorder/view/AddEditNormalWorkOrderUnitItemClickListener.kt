/*
 * Handles a pick in the unit dropdown: it finds the chosen text in the unit name list, stores the
 * matching id as unitsId and refreshes the assignee. For the "office" app type it also resets
 * suites and empties the suite field.
 */
package com.garlero.riseliving.ui.resident.workorders.addWorkorder.view

import android.view.View
import android.widget.AdapterView

import com.garlero.riseliving.R

class AddEditNormalWorkOrderUnitItemClickListener(private val fragment: AddEditNormalWorkOrderFragment) :
    AdapterView.OnItemClickListener {
    override fun onItemClick(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        val selection = parent?.getItemAtPosition(position) as String
        // A miss gives -1, which fails the range check below and leaves unitsId unchanged.
        val unitIndex = fragment.addEditWOViewModel.unitNameList.indexOfFirst { it === selection }
        if (unitIndex in 0..fragment.addEditWOViewModel.unitIdList.lastIndex) {
            fragment.addEditWOViewModel.addEditNormalWorkOrderRequest.unitsId =
                fragment.addEditWOViewModel.unitIdList[unitIndex]
        }

        fragment.getWorkOrderAssignee(null)

        if(fragment.resources.getString(R.string.rise_app_type) == "office") {
            fragment.resetSuites()
            fragment.binding?.edSuit?.setText("")
        }
    }
}
