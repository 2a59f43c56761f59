package com.garlero.riseliving.ui.staff.taskManager.tasksDetails.repository

import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.tasks.TasksResponse
import com.garlero.riseliving.models.staff.tasks.DeleteTaskStaffResponse
import com.garlero.riseliving.ui.staff.taskManager.tasksOffline.TasksOfflineOperationModel
import io.realm.Realm

interface ITaskDetailsRepository {
    suspend fun getTaskDetails(taskID: String?): Result<TasksResponse>

    suspend fun deleteTask(taskID: String): Result<DeleteTaskStaffResponse>

    /** Closes the task, or takes it for the current user while it is still open (status 1). */
    suspend fun closeTaskStaff(taskID: String, taskStatus: Int): Result<TasksResponse>

    /** Assigns the task to the current user. */
    suspend fun updateTaskAssignee(taskID: String): Result<TasksResponse>

    fun closeTaskFromDB(realm: Realm, tasksOfflineHelperModel: TasksOfflineOperationModel)

    fun deleteTaskFromDB(realm: Realm, tasksOfflineHelperModel: TasksOfflineOperationModel)

    fun isWorkOrderManager(): Boolean
}
