/*
 * Click handler that opens the assigned-to picker as a dialog in the task fragment's child
 * fragment manager. It does nothing when the picker is null or already added, or when its dialog
 * exists and is not known to be hidden.
 */
package com.garlero.riseliving.ui.staff.taskManager.addTask.view

import android.view.View
import com.garlero.riseliving.ui.staff.searchFilter.AssignedToFragment

interface AddEditTaskClickListener : View.OnClickListener {

    class ASSIGNED_TO(
        val assignedToFragment: AssignedToFragment?,
        val addEditTaskFrg: AddEditTaskFragment) : AddEditTaskClickListener {

        override fun onClick(view: View?) {
            assignedToFragment?.let { assignedFragment ->
                if (!assignedFragment.isAdded) {
                    // Do not show again while the dialog is already on screen
                    if (assignedFragment.dialog != null && assignedFragment.dialog?.isShowing != false)
                        return
                    addEditTaskFrg.let {
                        // Uses the task fragment's child manager, so the dialog belongs to that
                        // fragment.
                        assignedFragment.show(
                            it.childFragmentManager, "AssignedToFragment")
                    }
                }
            }
        }
    }
}
