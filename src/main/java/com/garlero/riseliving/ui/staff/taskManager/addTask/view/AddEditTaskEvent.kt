package com.garlero.riseliving.ui.staff.taskManager.addTask.view

import com.garlero.riseliving.models.staff.AddEditTaskRequest

/** What the add/edit task form asks its view model to do. */
sealed class AddEditTaskEvent {
    class AddNewTask(val addEditTaskRequest: AddEditTaskRequest) : AddEditTaskEvent()
    class EditTaskDate(val addEditTaskRequest: AddEditTaskRequest) : AddEditTaskEvent()
}
