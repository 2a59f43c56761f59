/*
 * Loads tasks for the list tabs. Pages come from the server as LiveData, and a successful page 1
 * is also written to the Realm cache, which the tabs read back by priority before the network
 * answers. Errors from the network become a Failure result, and errors from the cache become an
 * empty list, instead of being thrown.
 */
package com.garlero.riseliving.ui.staff.taskManager.taskList.repository

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.ServiceCategoryData
import com.garlero.riseliving.models.common.tasks.ResultTasks
import com.garlero.riseliving.models.common.user.UsersData
import com.garlero.riseliving.models.staff.lists.TaskListResponse
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.ui.util.processNetworkCall
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber
import javax.inject.Inject

class TaskListRepositoryImpl @Inject constructor(
    private val context: Context,
    private val serverAPI: ServerAPI,
    private val dbHelper: DBHelper,
    private val dataManager: DataManager
) : ITaskListRepository {

    /**
     * Each read goes to DBHelper and DataManager again; nothing is held here.
     */
    override val userData: UsersData?
        get() = dbHelper.getUserData()

    override val userID: String?
        get() = dataManager.userId

    override fun getFeatureBySlugFromDB(slug: String): ServiceCategoryData? = dbHelper.getFeatureBySlugFromDB(slug)

    /**
     * Built with the liveData builder, so the request starts when the result is observed. It emits
     * Loading, then exactly one Success or Failure.
     */
    override fun getTaskListFromServer(url: String, numberOfPages: Int): LiveData<Result<TaskListResponse>> = liveData {
        emit(Result.Loading)
        val result = withContext(Dispatchers.IO) {
            try {
                // For example, a url of api/tasks?filters%5Bpriority%5D=3 with page 2 becomes that
                // url plus &page=2&per_page=20. A url without a question mark gets ?page= instead.
                val pageUrl = "$url${if (url.contains("?")) "&" else "?"}page=$numberOfPages&per_page=$PAGE_SIZE"
                Result.Success(processNetworkCall(context, serverAPI.getTasks(pageUrl)))
            } catch (e: Exception) {
                Result.Failure(Exception(e.message ?: context.resources.getString(R.string.common_something_went_wrong)))
            }
        }
        // Only page 1 is saved, and the save happens after withContext returns rather than on the
        // IO thread. The emitted result is the same whether or not the save succeeds.
        if (result is Result.Success && numberOfPages == 1) saveToCache(result.data.resultTaskList)
        emit(result)
    }

    override fun getTaskListFromLocalCache(isMyTask: Boolean, priority: Int): MutableLiveData<ArrayList<ResultTasks>> {
        val cached = MutableLiveData<ArrayList<ResultTasks>>()
        try {
            var query = dbHelper.mRealm.where(ResultTasks::class.java).equalTo("priority", priority)
            // For my tasks, the cache is narrowed to tasks whose assignedTo equals the current
            // user id.
            if (isMyTask) query = query.equalTo("assignedTo", dataManager.userId ?: "")
            // copyFromRealm returns unmanaged copies, so the list handed to the tab is not tied to
            // the Realm instance.
            cached.value = ArrayList(dbHelper.mRealm.copyFromRealm(query.findAll()))
        } catch (e: Exception) {
            Timber.d("TaskListRepositoryImpl - getTaskListFromLocalCache - ${e.message}")
            // A failed query yields an empty list, which the tab treats the same as an empty
            // cache.
            cached.value = ArrayList()
        }
        return cached
    }

    private fun saveToCache(tasks: ArrayList<ResultTasks>) {
        try {
            // All tasks of the page are written in one transaction; a failure is only logged.
            dbHelper.mRealm.executeTransaction { realm -> tasks.forEach { realm.insertOrUpdate(it) } }
        } catch (e: Exception) {
            Timber.d("TaskListRepositoryImpl - saveToCache - ${e.message}")
        }
    }

    companion object {
        /**
         * Rows asked for per request; the tab's scroll paging assumes pages of this size.
         */
        const val PAGE_SIZE = 20
    }
}
