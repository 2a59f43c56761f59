/*
 * Handles a pick in the problem dropdown: it maps the chosen text to an id through the parallel
 * name and id lists, refreshes the assignee for managers, then clears the location and reloads
 * locations.
 */
package com.garlero.riseliving.ui.resident.workorders.addWorkorder.view

import android.view.View
import android.widget.AdapterView

import com.garlero.riseliving.ui.resident.workorders.addWorkorder.viewModel.AddEditNormalWorkOrderViewModel

class AddEditNormalWorkOrderProblemItemClickListener(
    private val model: AddEditNormalWorkOrderViewModel,
    private val fragment: AddEditNormalWorkOrderFragment
) : AdapterView.OnItemClickListener {
    override fun onItemClick(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        val selection = parent?.getItemAtPosition(position) as String
        // indexOf gives -1 for text not in the list, which fails the range check and keeps the old
        // problemId.
        val problemIndex = model.problemNameList.indexOf(selection)
        if (problemIndex in 0..model.problemIdList.lastIndex) {
            model.addEditNormalWorkOrderRequest.problemId = model.problemIdList[problemIndex]
        }

        if (model.isWorkOrderManager()) {
            model.getWorkOrderAssignee()
        }

        fragment.resetLocation()
        model.loadPreviousLocation = false
        // Locations are fetched only when problemId is non-empty, which may still be the earlier
        // id if the lookup failed.
        if (model.addEditNormalWorkOrderRequest.problemId != null &&
            model.addEditNormalWorkOrderRequest.problemId?.isNotEmpty() == true
        ) {
            fragment.getEntrataLocations()
        }
    }
}
