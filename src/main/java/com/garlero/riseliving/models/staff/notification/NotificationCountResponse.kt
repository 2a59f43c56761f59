package com.garlero.riseliving.models.staff.notification

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Badge counts for a staff member: open tasks assigned to them, all open tasks, and the count of
 * each feature by its slug.
 */
class NotificationCountResponse {

    @SerializedName("msg")
    @Expose
    var msg: String? = null

    @SerializedName("data")
    @Expose
    var counts: Counts? = null

    var errorMessage: String? = null

    val myTaskCount: Int
        get() = counts?.myTaskCount ?: 0

    val allTasksCount: Int
        get() = counts?.allTasksCount ?: 0

    class Counts {
        @SerializedName("my_task_count")
        @Expose
        var myTaskCount: Int = 0

        @SerializedName("all_tasks_count")
        @Expose
        var allTasksCount: Int = 0

        @SerializedName("features")
        @Expose
        var features: Map<String, Int>? = null
    }
}
