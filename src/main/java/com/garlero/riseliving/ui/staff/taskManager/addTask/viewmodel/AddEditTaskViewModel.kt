package com.garlero.riseliving.ui.staff.taskManager.addTask.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.tasks.TasksResponse
import com.garlero.riseliving.models.staff.AddEditTaskRequest
import com.garlero.riseliving.ui.staff.taskManager.addTask.repository.IAddEditTaskRepository

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.launch

@HiltViewModel
class AddEditTaskViewModel @Inject constructor(private val repo: IAddEditTaskRepository
) : ViewModel() {

    /**
     * Add and edit publish to this same stream, so observers see one sequence of results for
     * whichever call ran last.
     */
    private val mutableTaskDetails = MutableLiveData<Result<TasksResponse>>()
    val taskDetailsEvent: LiveData<Result<TasksResponse>>
        get() = mutableTaskDetails

    fun addTask(workOrderId: String?, addEditTaskRequest: AddEditTaskRequest) {
        viewModelScope.launch {
            try {
                // Loading is set before the repository call so observers can show progress before
                // the result or error arrives.
                mutableTaskDetails.value = Result.Loading
                mutableTaskDetails.value = repo.addTask(workOrderId, addEditTaskRequest)
            } catch (e: Exception) {
                mutableTaskDetails.value = Result.Error(e)
            }
        }
    }

    fun editTask(taskId: String, addEditTaskRequest: AddEditTaskRequest) {
        viewModelScope.launch {
            try {
                mutableTaskDetails.value = Result.Loading
                mutableTaskDetails.value = repo.editTask(taskId, addEditTaskRequest)
            } catch (e: Exception) {
                mutableTaskDetails.value = Result.Error(e)
            }
        }
    }
}
