package com.garlero.riseliving.ui.staff.taskManager.addTask.repository

import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.tasks.TasksResponse
import com.garlero.riseliving.models.staff.AddEditTaskRequest

interface IAddEditTaskRepository {
    /** Creates a task, attached to the work order [workOrderId] when there is one. */
    suspend fun addTask(workOrderId: String?, addEditTaskRequest: AddEditTaskRequest): Result<TasksResponse>

    suspend fun editTask(taskId: String, addEditTaskRequest: AddEditTaskRequest): Result<TasksResponse>
}
