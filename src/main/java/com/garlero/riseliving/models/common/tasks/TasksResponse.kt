package com.garlero.riseliving.models.common.tasks

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The answer of the task calls that return one task (detail, add, edit, close, complete). */
class TasksResponse {

    @SerializedName("msg")
    @Expose
    var msg: String? = null

    @SerializedName("data")
    @Expose
    var taskResult: ResultTasks? = null

    var errorMessage: String? = null
}
