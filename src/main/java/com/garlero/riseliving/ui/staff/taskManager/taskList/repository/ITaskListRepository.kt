package com.garlero.riseliving.ui.staff.taskManager.taskList.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.ServiceCategoryData
import com.garlero.riseliving.models.common.tasks.ResultTasks
import com.garlero.riseliving.models.common.user.UsersData
import com.garlero.riseliving.models.staff.lists.TaskListResponse

interface ITaskListRepository {
    val userData: UsersData?
    val userID: String?

    fun getFeatureBySlugFromDB(slug: String): ServiceCategoryData?

    /** One page ([numberOfPages], from 1) of the tasks that [url] selects; the first page also refreshes the cache. */
    fun getTaskListFromServer(url: String, numberOfPages: Int): LiveData<Result<TaskListResponse>>?

    /** The cached tasks of one priority, only the user's own when [isMyTask]. */
    fun getTaskListFromLocalCache(isMyTask: Boolean, priority: Int): MutableLiveData<ArrayList<ResultTasks>>
}
