package com.garlero.riseliving.ui.staff.taskManager

import android.os.Bundle
import android.view.View
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.resident.events.addEvent.EventClickListener
import com.garlero.riseliving.ui.staff.searchFilter.CheckBoxItem
import com.garlero.riseliving.ui.staff.searchFilter.SearchCriteriaFragment
import com.garlero.riseliving.ui.staff.searchFilter.Staff
import com.garlero.riseliving.visible

/**
 * The task list's search criteria: status checkboxes, "assigned to" and "created by" pickers and
 * a creation date range, on top of the common search-criteria dialog.
 */
class SearchCriteriaTasksFragment : SearchCriteriaFragment() {

    /** Picked in the assigned-to and created-by pickers, kept between openings. */
    var assignedToList: List<Staff> = emptyList()
    var createdByList: List<Staff> = emptyList()

    /** The task statuses checked, as their task_status values. */
    val selectedStatuses: List<String>
        get() = checkBoxList.filter { it.isChecked }.map { it.value }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fragmentSearchCriteriaBinding?.run {
            tvTitle.text = getString(R.string.task_filter_title)
            rlAssignedTo.visible()
            rlAssignedTo.setOnClickListener(EventClickListener(this@SearchCriteriaTasksFragment, 5))
            etUnitNumber.visibility = View.GONE
        }
        showPickedStaff()
    }

    override fun initCheckboxes() {
        if (checkBoxList.isEmpty()) {
            checkBoxList.add(CheckBoxItem(getString(R.string.task_status_open), "1"))
            checkBoxList.add(CheckBoxItem(getString(R.string.task_status_assigned), "2"))
            checkBoxList.add(CheckBoxItem(getString(R.string.task_status_closed), "3"))
            checkBoxList.add(CheckBoxItem(getString(R.string.task_status_completed), "4"))
        }
        super.initCheckboxes()
    }

    /** True when any criterion is set, so the list filters by them instead of its defaults. */
    fun hasCriteria(): Boolean = selectedStatuses.isNotEmpty() || assignedToList.isNotEmpty() ||
            createdByList.isNotEmpty() || startDate.isNotEmpty() || endDate.isNotEmpty() || serviceId.isNotEmpty()

    /** Shows the names picked in the assigned-to and created-by pickers. */
    fun showPickedStaff() {
        fragmentSearchCriteriaBinding?.tvAssignedTo?.text = assignedToList.joinToString(", ") { it.name }
        fragmentSearchCriteriaBinding?.tvCreatedBy?.text = createdByList.joinToString(", ") { it.name }
    }
}
