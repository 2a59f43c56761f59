package com.garlero.riseliving.models.staff.tasks

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.tasks.ResultTasks

/** The answer of a task deletion: the message and the task as it was removed. */
class DeleteTaskStaffResponse {

    @SerializedName("msg")
    @Expose
    var msg: String? = null

    @SerializedName("data")
    @Expose
    var deletedTask: ResultTasks? = null

    var errorMessage: String? = null
}
