/*
 * Backs the add/edit task form. onEvent reads the id from saved state and routes the request to
 * addTask or editTask. Each of these launches in viewModelScope and writes Loading, then either
 * the repository's result or a Failure that wraps any thrown exception, into mutableTaskDetails. A
 * mediator turns those results into events for the form. The form calls onEventHandled after
 * acting on one, so a new observer is not handed the same event again.
 */
package com.garlero.riseliving.ui.staff.taskManager.addTask.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.tasks.TasksResponse
import com.garlero.riseliving.models.staff.AddEditTaskRequest
import com.garlero.riseliving.ui.staff.taskManager.addTask.repository.IAddEditTaskRepository
import com.garlero.riseliving.ui.staff.taskManager.addTask.view.AddEditTaskDetailsEvent
import com.garlero.riseliving.ui.staff.taskManager.addTask.view.AddEditTaskEvent

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.launch

@HiltViewModel
class AddEditTaskViewModel @Inject constructor(private val repo: IAddEditTaskRepository,
    private val savedStateHandle: SavedStateHandle
) : ViewModel() {

    /**
     * Raw call results; only the mediator below observes them.
     */
    private val mutableTaskDetails = MutableLiveData<Result<TasksResponse>>()
    // The form sees each finished call once: a saved task, a refusal, or no answer; null after onEventHandled.
    private val mutableTaskDetailsEvent = MediatorLiveData<AddEditTaskDetailsEvent?>().apply {
        addSource(mutableTaskDetails) { result ->
            when (result) {
                is Result.Success -> value = AddEditTaskDetailsEvent.TaskDetailsResult(result.data.taskResult != null)
                is Result.Failure -> value = AddEditTaskDetailsEvent.TaskDetailsFailed(result.exception.message)
                else -> {}
            }
        }
    }
    val taskDetailsEvent: LiveData<AddEditTaskDetailsEvent?>
        get() = mutableTaskDetailsEvent

    // The task or work order id comes from the form's "service_id" argument.
    fun onEvent(event: AddEditTaskEvent) {
        val serviceId = savedStateHandle.get<String>("service_id")
        when (event) {
            is AddEditTaskEvent.AddNewTask -> addTask(serviceId, event.addEditTaskRequest)
            is AddEditTaskEvent.EditTaskDate -> editTask(serviceId ?: "", event.addEditTaskRequest)
        }
    }

    fun onEventHandled() {
        // Observers receive this null and must treat it as nothing to show.
        mutableTaskDetailsEvent.value = null
    }

    fun addTask(workOrderId: String?, addEditTaskRequest: AddEditTaskRequest) {
        viewModelScope.launch {
            try {
                mutableTaskDetails.value = Result.Loading
                mutableTaskDetails.value = repo.addTask(workOrderId, addEditTaskRequest)
            } catch (e: Exception) {
                mutableTaskDetails.value = Result.Failure(e)
            }
        }
    }

    fun editTask(taskId: String, addEditTaskRequest: AddEditTaskRequest) {
        viewModelScope.launch {
            try {
                mutableTaskDetails.value = Result.Loading
                mutableTaskDetails.value = repo.editTask(taskId, addEditTaskRequest)
            } catch (e: Exception) {
                mutableTaskDetails.value = Result.Failure(e)
            }
        }
    }
}
