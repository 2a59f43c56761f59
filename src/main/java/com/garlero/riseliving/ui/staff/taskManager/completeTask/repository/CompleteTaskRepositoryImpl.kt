/*
 * Sends a task's completion note to the server. On success it writes the returned task into the
 * Realm cache, so cached lists show the task completed. Without a connection, the completion is
 * stored instead as a pending offline operation. Network failures come back as a Failure with the
 * exception's message or a generic text; cache errors are only logged and never change the result.
 */
package com.garlero.riseliving.ui.staff.taskManager.completeTask.repository

import android.content.Context
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.tasks.TasksResponse
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.ui.staff.taskManager.tasksOffline.TasksOfflineOperationModel
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.processNetworkCall
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber
import javax.inject.Inject

class CompleteTaskRepositoryImpl @Inject constructor(
    private val context: Context,
    private val serverAPI: ServerAPI,
    val dbHelper: DBHelper
) : ICompleteTaskRepository {

    override suspend fun completeTask(taskId: String, completionNote: String): Result<TasksResponse> {
        // Only the network call runs on the IO dispatcher; the result is then handled after
        // withContext returns.
        val result = withContext(Dispatchers.IO) {
            try {
                val params = HashMap<String, String>()
                // The note is sent as the single form field completion_note.
                params["completion_note"] = completionNote
                Result.Success(processNetworkCall(context, serverAPI.completeTask(taskId, params)))
            } catch (e: Exception) {
                Result.Failure(Exception(e.message ?: context.resources.getString(R.string.common_something_went_wrong)))
            }
        }
        // The completed task replaces the cached one (on the caller's thread, where the Realm lives).
        if (result is Result.Success) {
            result.data.taskResult?.let { task ->
                try {
                    // Inside the transaction, isValid is checked before copyToRealmOrUpdate writes
                    // the server's version of the task into the cache.
                    dbHelper.mRealm.executeTransaction { if (task.isValid) dbHelper.mRealm.copyToRealmOrUpdate(task) }
                } catch (e: Exception) {
                    Timber.d("CompleteTaskRepositoryImpl - completeTask - ${e.message}")
                }
            }
        }
        return result
    }

    override fun completeTaskOffline(taskId: String, completionNote: String) {
        try {
            // Records the task id, the complete operation and the note as one offline operation
            // row; this method does not send anything.
            val operation = TasksOfflineOperationModel.create(taskId, TasksOfflineOperationModel.OPERATION_COMPLETE, completionNote)
            dbHelper.mRealm.executeTransaction { if (operation.isValid) dbHelper.mRealm.copyToRealm(operation) }
        } catch (e: Exception) {
            // A failed write is only logged, so the caller gets no sign that the completion was
            // not stored.
            Timber.d("CompleteTaskRepositoryImpl - completeTaskOffline - ${e.message}")
        }
    }
}
