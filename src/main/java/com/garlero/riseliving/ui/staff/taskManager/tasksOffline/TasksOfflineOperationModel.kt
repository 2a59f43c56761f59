package com.garlero.riseliving.ui.staff.taskManager.tasksOffline

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * A task change made without a connection (close, delete or complete), kept until it can be
 * sent. One record per task and operation.
 */
open class TasksOfflineOperationModel : RealmObject() {

    @PrimaryKey
    var id: String = ""

    var tasksId: String = ""

    /** OPERATION_CLOSE, OPERATION_DELETE or OPERATION_COMPLETE. */
    var operation: String = ""

    var completionNote: String? = null

    var createdAt: Long = 0

    companion object {
        const val OPERATION_CLOSE = "close"
        const val OPERATION_DELETE = "delete"
        const val OPERATION_COMPLETE = "complete"

        fun create(tasksId: String, operation: String, completionNote: String? = null) =
            TasksOfflineOperationModel().apply {
                id = "$tasksId-$operation"
                this.tasksId = tasksId
                this.operation = operation
                this.completionNote = completionNote
                createdAt = System.currentTimeMillis()
            }
    }
}
