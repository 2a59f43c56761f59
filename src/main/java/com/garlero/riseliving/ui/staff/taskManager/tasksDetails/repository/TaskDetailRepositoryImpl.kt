/*
 * Talks to the server and to the local Realm database for a single staff task. The suspend methods
 * run on Dispatchers.IO and pass the API response through processNetworkCall. They turn any
 * exception into Result.Failure, so callers get a Result instead of a throw. closeTaskStaff
 * chooses between taking the task over and closing it, based on its current status. The Realm
 * methods record an offline operation and then change the local task copy to match, logging errors
 * rather than rethrowing them.
 */
package com.garlero.riseliving.ui.staff.taskManager.tasksDetails.repository

import android.content.Context

import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.tasks.ResultTasks
import com.garlero.riseliving.models.common.tasks.TasksResponse
import com.garlero.riseliving.models.staff.tasks.DeleteTaskStaffResponse
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.ui.staff.taskManager.tasksOffline.TasksOfflineOperationModel
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.ui.util.processNetworkCall

import io.realm.Realm

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import timber.log.Timber

class TaskDetailRepositoryImpl @Inject constructor(
    private val context: Context,
    private val serverAPI: ServerAPI,
    private val dbHelper: DBHelper,
    private val dataManager: DataManager
) : ITaskDetailsRepository {


    override suspend fun getTaskDetails(taskID: String?): Result<TasksResponse> {
        return withContext(Dispatchers.IO) {
            try {
                return@withContext Result.Success(processNetworkCall(context, serverAPI.getTaskDetails(taskID)))
            } catch (e: Exception) {
                // If the exception has no message, the generic something-went-wrong string is
                // used, so the Failure always carries text.
                return@withContext Result.Failure(Exception(e.message ?: context.resources.getString(R.string.common_something_went_wrong)))
            }
        }
    }

    override suspend fun deleteTask(taskID: String): Result<DeleteTaskStaffResponse> {
        return withContext(Dispatchers.IO) {
            try {
                return@withContext Result.Success(processNetworkCall(context, serverAPI.deleteTaskStaff(taskID)))
            } catch (e: Exception) {
                return@withContext Result.Failure(Exception(e.message ?: context.resources.getString(R.string.common_something_went_wrong)))
            }
        }
    }

    override suspend fun closeTaskStaff(taskID: String, taskStatus: Int): Result<TasksResponse> {
        return withContext(Dispatchers.IO) {
            // A status of 1 does not close the task: it goes to updateTaskAssignee, which assigns
            // the task to the current user. Any other status, for example 2, is sent as
            // task_status 3.
            return@withContext when {
                (taskStatus == 1) -> {
                    updateTaskAssignee(taskID)
                }
                else -> {
                    try {
                        val params = HashMap<String, String>()
                        params["task_status"] = "3"
                        Result.Success(processNetworkCall(context, serverAPI.closeTaskStaff(taskID, params)))
                    } catch (e: Exception) {
                        Result.Failure(Exception(e.message ?: context.resources.getString(R.string.common_something_went_wrong)))
                    }
                }
            }
        }
    }


    override suspend fun updateTaskAssignee(taskID: String): Result<TasksResponse> {
        return withContext(Dispatchers.IO) {
            try {
                val params = HashMap<String, String>()
                // With no stored user id, an empty assigned_to value is still sent.
                params["assigned_to"] = dataManager.userId ?: ""

                return@withContext Result.Success(processNetworkCall(context, serverAPI.updateTaskAssignee(taskID, params)))
            } catch (e: Exception) {
                return@withContext Result.Failure(Exception(e.message ?: context.resources.getString(R.string.common_something_went_wrong)))
            }
        }
    }

    /**
     * Store closed task into local realm db
     */
    override fun closeTaskFromDB(
        realm: Realm,
        tasksOfflineHelperModel: TasksOfflineOperationModel
    ) {
        // If the first transaction throws, the status update below is skipped and only the log
        // line remains.
        try {
            // The offline record is written first in its own transaction. The local task copy is
            // then given status 3 in a transaction of realm and saved again through
            // dbHelper.mRealm.
            realm.executeTransaction {
                // storing offline closed task
                realm.insertOrUpdate(tasksOfflineHelperModel)
            }
            // update task status by taskId
            realm.where(ResultTasks::class.java).equalTo("taskId", tasksOfflineHelperModel.tasksId).findFirst()?.let {
                // The object found by the query is managed, so its field may only be changed
                // inside a transaction on realm. If no task with that id exists, nothing beyond
                // the offline record changes.
                realm.executeTransaction { _ -> it.taskStatus = 3 }

                val realmDb = dbHelper.mRealm
                realmDb.executeTransaction { tempRealm ->
                    tempRealm.insertOrUpdate(it)
                }
            }
        } catch (e: Exception) {
            Timber.d("Exception ${e.message}")
        }
    }

    /**
     * Store deleted task into local realm db
     */
    override fun deleteTaskFromDB(
        realm: Realm,
        tasksOfflineHelperModel: TasksOfflineOperationModel
    ) {
        // A throw from the first transaction skips the delete in the second, and any exception is
        // only logged, so callers cannot tell whether the task was removed.
        try {
            realm.executeTransaction {
                // storing offline deleted task
                if (tasksOfflineHelperModel.isValid) {
                    realm.copyToRealm(tasksOfflineHelperModel)
                }
            }
            realm.executeTransaction { // remove task by taskId
                // findFirst returns null when the task is not stored locally, and the delete is
                // then skipped without error.
                realm.where(ResultTasks::class.java).equalTo("taskId", tasksOfflineHelperModel.tasksId).findFirst()?.deleteFromRealm()
            }
        } catch (e: Exception) {
            Timber.d("Exception ${e.message}")
        }
    }

    /**
     * check work order status
     */
    override fun isWorkOrderManager(): Boolean {
        // True only for a user whose isResident is false and whose database has the "wom" feature;
        // residents always get false.
        return if (!dataManager.isResident && dbHelper.getFeatureBySlugFromDB(
                "wom"
            ) != null
        ) {
            return true
        } else {
            false
        }
    }
}
