/*
 * Shows a list of tasks in a RecyclerView, where each row is either a loading placeholder or a
 * task summary. Each bind either shows the progress bar alone or fills the task fields and sets a
 * click listener. The status-to-text mapping sits in the companion so that TaskDetailFragment
 * labels statuses the same way.
 */
package com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ItemTaskBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.tasks.ResultTasks
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.adapters.BaseListAdapter
import com.garlero.riseliving.visible

/**
 * Task rows: title, status, priority, due date and assignee. The loading row (showLoading) shows
 * only a progress bar. A tap on a task row gives the task and its position to [onItemClick].
 */
class TaskAdapter(
    private val context: Context,
    private val tasks: ArrayList<ResultTasks>,
    private val onItemClick: (ResultTasks, Int) -> Unit
) : BaseListAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        ViewHolder(ItemTaskBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = tasks.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val task = tasks[position]
        val binding = (holder as ViewHolder).binding
        if (task.showLoading) {
            binding.pbLoading.visible()
            binding.clTask.gone()
            // A recycled holder that last showed a task would otherwise keep that task's click
            // listener on the loading row.
            binding.root.setOnClickListener(null)
            return
        }
        binding.pbLoading.gone()
        binding.clTask.visible()
        binding.tvTaskTitle.text = task.title
        binding.tvTaskStatus.text = context.getString(statusText(task.taskStatus))
        // Only priority 3 counts as an emergency; every other value, including unknown ones, shows
        // the non-emergency text.
        binding.tvTaskPriority.text = context.getString(if (task.priority == 3) R.string.emergency else R.string.non_emergency_regular)
        // If the formatter returns null, the raw finishBefore string is shown instead; when both
        // are null or empty, the next lines hide the due-date view.
        val dueDate = task.getDateInDDDMMYYYSlashFormatWithoutTimeZone(context, task.finishBefore) ?: task.finishBefore
        binding.tvTaskDueDate.text = dueDate
        binding.tvTaskDueDate.setVisible(!dueDate.isNullOrEmpty())
        val assignee = task.assignedToUser?.userDisplayName
        binding.tvTaskAssignee.text = if (assignee.isNullOrEmpty()) context.getString(R.string.task_not_assigned) else assignee
        binding.root.setOnClickListener {
            // The position is read at tap time rather than bind time because rows can move after
            // binding; a position of -1 (no position) fails the range check, so the tap is
            // ignored.
            val clicked = holder.absoluteAdapterPosition
            if (clicked in 0 until tasks.size) onItemClick(tasks[clicked], clicked)
        }
    }

    class ViewHolder(val binding: ItemTaskBinding) : RecyclerView.ViewHolder(binding.root)

    companion object {
        /**
         * Maps 2, 3 and 4 to their texts; 1 and any unknown status show as open.
         */
        fun statusText(taskStatus: Int): Int = when (taskStatus) {
            2 -> R.string.task_status_assigned
            3 -> R.string.task_status_closed
            4 -> R.string.task_status_completed
            else -> R.string.task_status_open
        }
    }
}
