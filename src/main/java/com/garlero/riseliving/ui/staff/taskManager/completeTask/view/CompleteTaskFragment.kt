/*
 * A dialog that completes one task. The Complete button trims the note and rejects an empty one.
 * When online, it asks the view model, whose Loading, Success and Failure values drive a progress
 * bar, the shared task state and an error line. When offline, it stores the completion and closes
 * at once. A success hands the returned task to the activity's shared view model so that the lists
 * and the details screen reload.
 */
package com.garlero.riseliving.ui.staff.taskManager.completeTask.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentCompleteTaskBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.ui.base.BaseDialogFragment
import com.garlero.riseliving.ui.staff.taskManager.completeTask.viewModel.CompleteTaskViewModel
import com.garlero.riseliving.ui.staff.taskManager.sharedTasks.sharedViewModel.SharedTaskViewModel
import com.garlero.riseliving.visible

/** Completes a task with a note of what was done; the note is required. */
class CompleteTaskFragment : BaseDialogFragment() {

    companion object {
        const val TAG = "CompleteTaskFragment"

        /**
         * The task id travels under the key service_id, the same key that the task screens use.
         */
        fun newInstance(taskId: String) = CompleteTaskFragment().apply {
            arguments = Bundle().apply { putString("service_id", taskId) }
        }
    }

    private var binding: FragmentCompleteTaskBinding? = null
    private val completeTaskViewModel: CompleteTaskViewModel by viewModels()
    private val sharedTaskViewModel: SharedTaskViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentCompleteTaskBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing id becomes an empty string and is passed on as it is.
        val taskId = arguments?.getString("service_id") ?: ""
        binding?.btnCancel?.setOnClickListener { dismiss() }
        binding?.btnComplete?.setOnClickListener {
            // Trimming first means a note made only of spaces counts as empty, for example "  "
            // becomes "" and shows the error.
            val note = binding?.etCompletionNote?.text?.toString()?.trim().orEmpty()
            if (note.isEmpty()) {
                binding?.tvError?.text = getString(R.string.task_completion_note_required)
                binding?.tvError?.visible()
                return@setOnClickListener
            }
            binding?.tvError?.gone()
            // The connection check chooses the path: online waits for the server's answer, offline
            // queues the completion.
            if (checkConnection(context)) {
                completeTaskViewModel.completeTask(taskId, note)
            } else {
                completeTaskViewModel.completeTaskOffline(taskId, note)
                // The offline path publishes no result, so the dialog closes right after queuing.
                dismiss()
            }
        }
        completeTaskViewModel.completeTaskEvent.observe(viewLifecycleOwner) { result ->
            when (result) {
                is Result.Loading -> binding?.progressBar?.visible()
                is Result.Success -> {
                    binding?.progressBar?.gone()
                    result.data.taskResult?.let {
                        // Setting taskItem and then updateTasksDetailEvent lets the list tabs,
                        // which observe that id, reload, and gives the details screen the
                        // completed task.
                        sharedTaskViewModel.taskItem = it
                        sharedTaskViewModel.updateTasksDetailEvent.value = it.id
                        // Also marks the feature list as needing an update in dataManager.
                        dataManager.isFeatureListUpdateNeeded = true
                    }
                    dismiss()
                }
                is Result.Failure -> {
                    // On failure the dialog stays open with the message, so the user can edit the
                    // note and try again.
                    binding?.progressBar?.gone()
                    binding?.tvError?.text = result.exception.message
                    binding?.tvError?.visible()
                }
            }
        }
    }
}
