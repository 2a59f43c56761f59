package com.garlero.riseliving.ui.staff.taskManager.sharedTasks.sharedViewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.models.common.tasks.ResultTasks
import com.garlero.riseliving.ui.staff.taskManager.addTask.view.AddEditTaskDetailsEvent
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * Shared by the task screens of one activity: the task opened last, the id of a task that was
 * just saved or changed (lists put it back in place), and the outcome of the add/edit form.
 */
@HiltViewModel
class SharedTaskViewModel @Inject constructor() : ViewModel() {

    var taskItem: ResultTasks? = null

    /** Java-style getter, as the add/edit form reads the task. */
    @JvmName("readTaskItem")
    fun getTaskItem(): ResultTasks? = taskItem

    val updateTasksDetailEvent = MutableLiveData<String?>()

    private val mutableTaskDetailsEvent = MutableLiveData<AddEditTaskDetailsEvent?>()
    val taskDetailsEvent: LiveData<AddEditTaskDetailsEvent?>
        get() = mutableTaskDetailsEvent

    fun setTaskDetailsEvent(event: AddEditTaskDetailsEvent?) {
        mutableTaskDetailsEvent.value = event
    }
}
