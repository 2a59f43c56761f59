package com.garlero.riseliving.ui.staff.taskManager.completeTask.repository

import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.tasks.TasksResponse

interface ICompleteTaskRepository {
    /** Marks the task completed with the staff member's note; the cached task is updated too. */
    suspend fun completeTask(taskId: String, completionNote: String): Result<TasksResponse>

    /** Without a connection: keeps the completion to send later. */
    fun completeTaskOffline(taskId: String, completionNote: String)
}
