package com.garlero.riseliving.ui.staff.taskManager.addTask.view

/**
 * The outcome of saving a task: answered ([TaskDetailsResult], successful or refused by the
 * server) or not answered at all ([TaskDetailsFailed]).
 */
sealed class AddEditTaskDetailsEvent {
    class TaskDetailsResult(val isSuccess: Boolean) : AddEditTaskDetailsEvent()
    class TaskDetailsFailed(val message: String?) : AddEditTaskDetailsEvent()
}
