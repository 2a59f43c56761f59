/*
 * Shows one task and runs the actions on it, with TaskDetailsViewModel for server calls and the
 * activity-wide SharedTaskViewModel for talking to the list and form screens. A cached copy of the
 * task from the shared model is drawn at once, then the server copy replaces it through
 * taskDetailsEvent. Take and close results come back on that same event and are passed to the
 * shared model so the list can refresh. Without a connection, close and delete are stored in Realm
 * and the screen updates locally. Creating and editing open AddEditTaskFragment through
 * HandleBackStack.
 */
package com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentTaskDetailBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.tasks.ResultTasks
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.staff.taskManager.addTask.view.AddEditTaskFragment
import com.garlero.riseliving.ui.staff.taskManager.completeTask.view.CompleteTaskFragment
import com.garlero.riseliving.ui.staff.taskManager.sharedTasks.sharedViewModel.SharedTaskViewModel
import com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.adapter.TaskAdapter
import com.garlero.riseliving.ui.staff.taskManager.tasksDetails.viewModel.TaskDetailsViewModel
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.visible

/**
 * One task ("service_id"): its fields and history, and what can be done with it: edit it (which
 * also reassigns it), take it while it is open, close it once taken, complete it, or delete it.
 * Without a task id it opens the form for a new task instead.
 */
class TaskDetailFragment : BaseFragment() {

    companion object {
        fun newInstance(bundle: Bundle) = TaskDetailFragment().apply { arguments = bundle }
    }

    /**
     * Every use goes through ?., so a call made while no view exists does nothing.
     */
    var binding: FragmentTaskDetailBinding? = null
    private val taskDetailsViewModel: TaskDetailsViewModel by viewModels()
    private val sharedTaskViewModel: SharedTaskViewModel by activityViewModels()
    private var task: ResultTasks? = null
    /**
     * False until the first server answer arrives, or from the start when offline; this separates
     * the first load from later results, and only later results count as changes.
     */
    private var isDetailsLoaded = false

    /**
     * Empty when the argument is missing, which the screen treats as create mode.
     */
    private val taskId: String
        get() = arguments?.getString("service_id") ?: ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentTaskDetailBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (taskId.isEmpty()) {
            // Without an id there is nothing to show, so the add form is opened in place of this
            // screen.
            openForm(false)
            return
        }
        // The id check stops a different task left in the shared model from being drawn here.
        sharedTaskViewModel.taskItem?.takeIf { it.id == taskId }?.let { showTask(it) }

        taskDetailsViewModel.taskDetailsEvent.observe(viewLifecycleOwner) { result ->
            when (result) {
                is Result.Loading -> binding?.progressBar?.visible()
                is Result.Success -> {
                    binding?.progressBar?.gone()
                    // A success with no taskResult is shown as an error carrying the server's msg.
                    result.data.taskResult?.let { updated ->
                        val changed = isDetailsLoaded && task != null
                        isDetailsLoaded = true
                        showTask(updated)
                        if (changed) onTaskChanged(updated)
                    } ?: displayError(result.data.msg)
                }
                is Result.Failure -> {
                    binding?.progressBar?.gone()
                    // A failed load still counts as loaded, so a later take or close result is
                    // treated as a change.
                    isDetailsLoaded = true
                    displayError(result.exception.message)
                }
            }
        }
        taskDetailsViewModel.deleteTaskEvent.observe(viewLifecycleOwner) { result ->
            when (result) {
                is Result.Loading -> binding?.progressBar?.visible()
                is Result.Success -> {
                    binding?.progressBar?.gone()
                    // The deleted task is cleared from the shared model, and its id is posted so
                    // the list can drop it before this screen leaves.
                    sharedTaskViewModel.taskItem = null
                    sharedTaskViewModel.updateTasksDetailEvent.value = taskId
                    dataManager.isFeatureListUpdateNeeded = true
                    activity?.onBackPressed()
                }
                is Result.Failure -> {
                    binding?.progressBar?.gone()
                    displayError(result.exception.message)
                }
            }
        }
        sharedTaskViewModel.updateTasksDetailEvent.observe(viewLifecycleOwner) {
            // A task saved or completed on another screen is loaded again.
            if (it == taskId && task != null && sharedTaskViewModel.taskItem?.id == taskId) {
                sharedTaskViewModel.taskItem?.let { updated -> showTask(updated) }
            }
        }
        // The edit form saved this task: it is loaded again, with its new title and assignee.
        sharedTaskViewModel.taskDetailsEvent.observe(viewLifecycleOwner) { if (it != null && task != null) taskDetailsViewModel.getTaskDetails(taskId) }

        binding?.btnEdit?.setOnClickListener { openForm(true) }
        binding?.btnTakeOrClose?.setOnClickListener {
            // The online call passes the current status. The repository takes the task while it is
            // open (status 1) and closes it otherwise. Offline, an open task can't be taken, so
            // the tap does nothing. A taken task is stored as closed, and its status is set to 3
            // locally, which hides the action buttons on redraw.
            val current = task ?: return@setOnClickListener
            if (checkConnection(context)) {
                taskDetailsViewModel.closeTask(current.id, current.taskStatus)
            } else if (current.taskStatus != 1) {
                taskDetailsViewModel.closeTaskOffline(mRealm, current.id)
                current.taskStatus = 3
                showTask(current)
            }
        }
        binding?.btnComplete?.setOnClickListener {
            task?.let { current ->
                CompleteTaskFragment.newInstance(current.id).show(childFragmentManager, CompleteTaskFragment.TAG)
            }
        }
        binding?.btnDelete?.setOnClickListener { confirmDelete() }

        // Offline there is no server load, so the cached task stays and loaded is set at once.
        if (checkConnection(context)) taskDetailsViewModel.getTaskDetails(taskId) else isDetailsLoaded = true
    }

    private fun showTask(item: ResultTasks) {
        // The task is stored before the context check, so the button handlers see it even if the
        // fragment is detached.
        task = item
        val context = context ?: return
        binding?.run {
            tvTitle.text = item.title
            tvDescription.text = item.description
            tvStatus.text = getString(TaskAdapter.statusText(item.taskStatus))
            tvPriority.text = getString(if (item.priority == 3) R.string.emergency else R.string.non_emergency_regular)
            // Falls back to the raw finishBefore string when formatting returns null.
            tvDueDate.text = item.getDateInDDDMMYYYSlashFormatWithoutTimeZone(context, item.finishBefore) ?: item.finishBefore
            val assignee = item.assignedToUser?.userDisplayName
            tvAssignee.text = if (assignee.isNullOrEmpty()) getString(R.string.task_not_assigned) else assignee
            tvPrivateNote.text = item.privateNote
            tvPrivateNote.setVisible(!item.privateNote.isNullOrEmpty())
            tvCompletionNote.text = item.completionNote
            tvCompletionNote.setVisible(!item.completionNote.isNullOrEmpty())
            // Unlike the lines below, the created-by line is never hidden; with no assignedByUser
            // its text is just null.
            commentLayout.tvCreatedBy.text = item.assignedByUser?.let { getString(R.string.task_created_by, it.userDisplayName) }
            commentLayout.tvStartedBy.text = item.startedBy?.let { getString(R.string.task_started_by, it.userDisplayName) }
            commentLayout.tvClosedBy.text = item.closedBy?.let { getString(R.string.task_closed_by, it.userDisplayName) }
            commentLayout.tvReOpenedBy.text = item.reOpenedBy?.let { getString(R.string.task_reopened_by, it.userDisplayName) }
            commentLayout.tvStartedBy.setVisible(item.startedBy != null)
            commentLayout.tvClosedBy.setVisible(item.closedBy != null)
            commentLayout.tvReOpenedBy.setVisible(item.reOpenedBy != null)

            // Open tasks can be taken, taken ones closed or completed; finished ones only deleted.
            val isFinished = item.taskStatus == 3 || item.taskStatus == 4
            // Status 1 labels the button as taking the task; any other unfinished status labels it
            // as closing.
            btnTakeOrClose.setText(if (item.taskStatus == 1) R.string.task_assign_to_me else R.string.task_close)
            btnTakeOrClose.setVisible(!isFinished)
            btnComplete.setVisible(!isFinished)
            btnEdit.setVisible(!isFinished)
        }
    }

    private fun onTaskChanged(updated: ResultTasks) {
        // The list and other screens read the updated task from here; the feature-list flag asks
        // for that list to be reloaded.
        sharedTaskViewModel.taskItem = updated
        sharedTaskViewModel.updateTasksDetailEvent.value = updated.id
        dataManager.isFeatureListUpdateNeeded = true
    }

    private fun confirmDelete() {
        val current = task ?: return
        val context = context ?: return
        Utils.showAlertDialog(
            context,
            getString(R.string.common_alert),
            getString(R.string.task_delete_confirm),
            getString(R.string.common_yes),
            getString(R.string.common_no),
            {
                // Online, leaving waits for the deleteTaskEvent observer. Offline, the deletion is
                // queued, the id is posted to the list, and the screen leaves at once.
                if (checkConnection(context)) {
                    taskDetailsViewModel.deleteTask(current.id)
                } else {
                    taskDetailsViewModel.deleteTaskOffline(mRealm, current.id)
                    sharedTaskViewModel.updateTasksDetailEvent.value = current.id
                    activity?.onBackPressed()
                }
            },
            { }
        )
    }

    /** The add/edit form; for an edit it starts from this task. */
    private fun openForm(isEdit: Boolean) {
        val bundle = Bundle()
        if (isEdit) {
            // The form reads the task to edit from the shared model and gets its id in the bundle.
            sharedTaskViewModel.taskItem = task
            bundle.putString("service_id", taskId)
        }
        // Uses the property from the arguments, or the user's current property when none was
        // passed.
        bundle.putString("property_id", arguments?.getString("property_id") ?: dataManager.propertyId)
        bundle.putBoolean("isEdit", isEdit)
        bundle.putInt("myTasks", arguments?.getInt("myTasks") ?: 0)
        bundle.putBoolean("isVisibleBottomTabs", false)
        // In create mode this empty detail screen is left before the form is added.
        if (!isEdit) activity?.onBackPressed()
        HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, AddEditTaskFragment.newInstance(bundle))
    }
}
