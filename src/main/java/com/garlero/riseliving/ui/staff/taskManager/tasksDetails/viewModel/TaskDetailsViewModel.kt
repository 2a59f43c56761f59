package com.garlero.riseliving.ui.staff.taskManager.tasksDetails.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.tasks.TasksResponse
import com.garlero.riseliving.models.staff.tasks.DeleteTaskStaffResponse
import com.garlero.riseliving.ui.staff.taskManager.tasksDetails.repository.ITaskDetailsRepository
import com.garlero.riseliving.ui.staff.taskManager.tasksOffline.TasksOfflineOperationModel
import dagger.hilt.android.lifecycle.HiltViewModel
import io.realm.Realm
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * The task detail screen's calls. Loading, taking, closing and reassigning answer through
 * [taskDetailsEvent] with the task as it now is; deleting answers through [deleteTaskEvent].
 */
@HiltViewModel
class TaskDetailsViewModel @Inject constructor(private val repo: ITaskDetailsRepository) : ViewModel() {

    private val mutableTaskDetails = MutableLiveData<Result<TasksResponse>>()
    val taskDetailsEvent: LiveData<Result<TasksResponse>>
        get() = mutableTaskDetails

    private val mutableDeleteTask = MutableLiveData<Result<DeleteTaskStaffResponse>>()
    val deleteTaskEvent: LiveData<Result<DeleteTaskStaffResponse>>
        get() = mutableDeleteTask

    val isWorkOrderManager: Boolean
        get() = repo.isWorkOrderManager()

    fun getTaskDetails(taskId: String?) {
        viewModelScope.launch {
            mutableTaskDetails.value = Result.Loading
            mutableTaskDetails.value = repo.getTaskDetails(taskId)
        }
    }

    fun closeTask(taskId: String, taskStatus: Int) {
        viewModelScope.launch {
            mutableTaskDetails.value = Result.Loading
            mutableTaskDetails.value = repo.closeTaskStaff(taskId, taskStatus)
        }
    }

    fun assignToMe(taskId: String) {
        viewModelScope.launch {
            mutableTaskDetails.value = Result.Loading
            mutableTaskDetails.value = repo.updateTaskAssignee(taskId)
        }
    }

    fun deleteTask(taskId: String) {
        viewModelScope.launch {
            mutableDeleteTask.value = Result.Loading
            mutableDeleteTask.value = repo.deleteTask(taskId)
        }
    }

    /** Without a connection the closing is stored to be sent later, and the cached task shows it closed. */
    fun closeTaskOffline(realm: Realm, taskId: String) {
        repo.closeTaskFromDB(realm, TasksOfflineOperationModel.create(taskId, TasksOfflineOperationModel.OPERATION_CLOSE))
    }

    /** Without a connection the deletion is stored to be sent later, and the cached task is removed. */
    fun deleteTaskOffline(realm: Realm, taskId: String) {
        repo.deleteTaskFromDB(realm, TasksOfflineOperationModel.create(taskId, TasksOfflineOperationModel.OPERATION_DELETE))
    }
}
