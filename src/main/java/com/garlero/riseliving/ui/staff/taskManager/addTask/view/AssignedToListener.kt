package com.garlero.riseliving.ui.staff.taskManager.addTask.view

import com.garlero.riseliving.ui.staff.searchFilter.AssignedToFragment

/**
 * Receives the assignee picked in the assigned-to picker: a staff member (isUser), a staff
 * assignment group (isStaff) or a vendor (isVendor).
 */
interface AssignedToListener : AssignedToFragment.Listener {
    fun onStaffFilterUpdated(userDisplayName: String, assignedTo: String, isUser: Boolean, isStaff: Boolean, isVendor: Boolean)
}
