package com.garlero.riseliving.ui.staff.taskManager.addTask.binding

import android.widget.TextView
import androidx.databinding.BindingAdapter
import com.garlero.riseliving.R

/** The label of a task priority: 3 is an emergency, -1 a regular task; no priority shows nothing. */
@BindingAdapter("taskPriority")
fun bindTaskPriority(view: TextView?, priority: Int?) {
    view?.text = when (priority) {
        3 -> view?.context?.getString(R.string.emergency)
        -1 -> view?.context?.getString(R.string.non_emergency_regular)
        else -> ""
    }
}
