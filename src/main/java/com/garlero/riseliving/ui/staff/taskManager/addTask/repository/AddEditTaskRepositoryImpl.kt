/*
 * Sends new and edited tasks to the server on the IO dispatcher and wraps the parsed TasksResponse
 * in a Result. Any exception becomes a Failure carrying its message, or the generic error text
 * when the message is null.
 */
package com.garlero.riseliving.ui.staff.taskManager.addTask.repository

import android.content.Context
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.tasks.TasksResponse
import com.garlero.riseliving.models.staff.AddEditTaskRequest
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.ui.util.processNetworkCall
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import javax.inject.Inject

class AddEditTaskRepositoryImpl @Inject constructor(
    private val context: Context,
    private val serverAPI: ServerAPI
) : IAddEditTaskRepository {

    override suspend fun addTask(workOrderId: String?, addEditTaskRequest: AddEditTaskRequest): Result<TasksResponse> {
        return withContext(Dispatchers.IO) {
            try {
                // An empty work order id is sent as null, the same as no id. The request object
                // passed in is changed, so the caller's request carries this serviceId afterwards.
                addEditTaskRequest.serviceId = workOrderId?.ifEmpty { null }
                Result.Success(processNetworkCall(context, serverAPI.addTask(addEditTaskRequest)))
            } catch (e: Exception) {
                Result.Failure(Exception(e.message ?: context.resources.getString(R.string.common_something_went_wrong)))
            }
        }
    }

    override suspend fun editTask(taskId: String, addEditTaskRequest: AddEditTaskRequest): Result<TasksResponse> {
        return withContext(Dispatchers.IO) {
            try {
                // An edit sends the request unchanged, addressed by taskId.
                Result.Success(processNetworkCall(context, serverAPI.editTask(taskId, addEditTaskRequest)))
            } catch (e: Exception) {
                Result.Failure(Exception(e.message ?: context.resources.getString(R.string.common_something_went_wrong)))
            }
        }
    }
}
