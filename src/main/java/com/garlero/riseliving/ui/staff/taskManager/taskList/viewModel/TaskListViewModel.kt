/*
 * Prepares the task list request and exposes its result through taskListEvent. getTaskList adds
 * default filters to the caller's RequestHelper, loads one page from the repository and pushes
 * every emitted Result into mutableTaskList. For pages after the first, successful tasks are also
 * appended to the list the caller passed in. getTaskListFromLocal only forwards to the
 * repository's local cache.
 */
package com.garlero.riseliving.ui.staff.taskManager.taskList.viewModel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.tasks.ResultTasks
import com.garlero.riseliving.models.staff.lists.TaskListResponse
import com.garlero.riseliving.ui.staff.taskManager.taskList.repository.ITaskListRepository
import com.garlero.riseliving.ui.staff.workordersManager.workorderList.RequestHelper

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

@HiltViewModel
class TaskListViewModel @Inject constructor(
    context: Application,
    private val repo: ITaskListRepository
) :
    AndroidViewModel(context) {

    /**
     * Adds the default status, property and assignee filters to [requestHelper] and loads
     * the task list from the server.
     */
    fun getTaskList(
        requestHelper: RequestHelper,
        isSearchFragmentShown: Boolean,
        priority: Int,
        isMyTask: Boolean,
        numberOfPages: Int,
        taskList: ArrayList<ResultTasks>
    ) {
        // When the search screen is shown, its own filters are kept and none of the default status
        // or property filters are added.
        if (!isSearchFragmentShown) {

            if (requestHelper != null) {
                requestHelper.setParam("filters%5Btask_status%5D%5B%5D", "1")
                requestHelper.setParam("filters%5Btask_status%5D%5B%5D", "2")
                requestHelper.setParam("filters%5Btask_status%5D%5B%5D", "3")

                // One property filter is added for each associated property with a non-null id;
                // with no user data or no properties, none is added.
                repo.userData?.let { userData ->
                    userData.associatedProperties?.forEach {
                        it.propertyId?.let { propertyId ->
                            requestHelper.setParam("filters%5Bproperty_id%5D%5B%5D", propertyId)
                        }
                    }
                }
            }
        }

        val userId = repo.userID

        if (!requestHelper.url.contains("filters%5Bassigned_to%5D%5B%5D") && !requestHelper.url.contains(
                "filters%5Bassigned_to_group%5D%5B%5D"
            )
        ) {
            // The current user is added only when the URL has no assignee or assignee-group filter
            // yet. Without the "wom" feature every list is limited to the current user; with it,
            // only the my-tasks view is, so isMyTask false then shows all tasks. A null userId
            // adds no filter in either case.
            if (repo.getFeatureBySlugFromDB("wom") == null) {
                userId?.let { requestHelper.setParam("filters%5Bassigned_to%5D%5B%5D", it) }
            } else if (isMyTask) {
                userId?.let { requestHelper.setParam("filters%5Bassigned_to%5D%5B%5D", it) }
            }
        }

        try {

            val responseLiveData: LiveData<Result<TaskListResponse>>? =
                repo.getTaskListFromServer(
                    requestHelper.url,
                    numberOfPages
                )

            responseLiveData?.observeForever {
                // Page 1 leaves the caller's list untouched. For page 2 onward the new tasks go
                // into taskList itself, because updatedTaskList is the same object.
                if (it is Result.Success && numberOfPages != 1) {
                    // Later pages are appended to the already loaded list
                    val updatedTaskList: ArrayList<ResultTasks> = taskList
                    updatedTaskList.addAll(it.data.resultTaskList)
                }
                mutableTaskList.value = it
            }

        } catch (e: Exception) {
            // Only exceptions thrown while starting the request land here; later failures arrive
            // as Result values through the observer.
            mutableTaskList.value = Result.Failure(e)
        }
    }

    val taskListEvent: LiveData<Result<TaskListResponse>>
        get() = mutableTaskList

    private val mutableTaskList = MutableLiveData<Result<TaskListResponse>>()

    fun getTaskListFromLocal(isMyTask: Boolean, priority: Int): MutableLiveData<ArrayList<ResultTasks>> {

        return repo.getTaskListFromLocalCache(isMyTask, priority)
    }
}
