/*
 * Runs a task completion for the dialog and publishes its progress as one LiveData of Result
 * values.
 */
package com.garlero.riseliving.ui.staff.taskManager.completeTask.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.tasks.TasksResponse
import com.garlero.riseliving.ui.staff.taskManager.completeTask.repository.ICompleteTaskRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.launch
import javax.inject.Inject

@HiltViewModel
class CompleteTaskViewModel @Inject constructor(private val repo: ICompleteTaskRepository) : ViewModel() {

    private val mutableCompleteTask = MutableLiveData<Result<TasksResponse>>()
    val completeTaskEvent: LiveData<Result<TasksResponse>>
        get() = mutableCompleteTask

    fun completeTask(taskId: String, completionNote: String) {
        viewModelScope.launch {
            // Loading is set first, then the repository's Success or Failure once the suspend call
            // returns. An observer sees both values in order, and the work ends with
            // viewModelScope.
            mutableCompleteTask.value = Result.Loading
            mutableCompleteTask.value = repo.completeTask(taskId, completionNote)
        }
    }

    fun completeTaskOffline(taskId: String, completionNote: String) {
        // The offline path is a direct call; nothing is published to completeTaskEvent.
        repo.completeTaskOffline(taskId, completionNote)
    }
}
