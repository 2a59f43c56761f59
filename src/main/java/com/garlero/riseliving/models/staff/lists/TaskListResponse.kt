/*
 * Gson maps msg and a data object of count and results; resultTaskList hands back results or, when
 * absent, a new empty list on each read, so items added to that fallback are lost.
 */
package com.garlero.riseliving.models.staff.lists

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.tasks.ResultTasks

/** One page of tasks. */
class TaskListResponse {

    @SerializedName("msg")
    @Expose
    var msg: String? = null

    @SerializedName("data")
    @Expose
    var taskListResponseData: TaskListData? = null

    var errorMessage: String? = null

    /** The page's tasks, empty when the answer carried none. */
    val resultTaskList: ArrayList<ResultTasks>
        get() = taskListResponseData?.results ?: ArrayList()

    class TaskListData {
        // Keeps 0 when the reply omits count.
        @SerializedName("count")
        @Expose
        var count: Int = 0

        @SerializedName("results")
        @Expose
        var results: ArrayList<ResultTasks>? = null
    }
}
