/*
 * Handles a pick in the issue dropdown by finding the first issue whose name equals the chosen
 * text and storing its id on the view model's request.
 */
package com.garlero.riseliving.ui.resident.workorders.addWorkorder.view

import android.view.View
import android.widget.AdapterView

import com.garlero.riseliving.models.common.workorders.addNormalWorkOrder.WorkOrderIssueResponse

import java.util.ArrayList

class AddEditNormalWorkOrderIssueItemClickListener(
    private val issueList: ArrayList<WorkOrderIssueResponse.WorkOrderIssueList>,
    private val fragment: AddEditNormalWorkOrderFragment
) : AdapterView.OnItemClickListener {
    override fun onItemClick(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        val selected: String = parent?.getItemAtPosition(position) as String
        try {
            // If no issue has that name, or its id is null, the method returns and leaves the
            // earlier issueId as it was.
            val issueId = issueList.firstOrNull {
                it.name.equals(selected)
            }?.id ?: return

            fragment.addEditWOViewModel.addEditNormalWorkOrderRequest.issueId = issueId
        } catch (e: Exception) {
            fragment.addEditWOViewModel.addEditNormalWorkOrderRequest.issueId =
                null
        }
    }
}
