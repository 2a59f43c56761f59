/*
 * Date picker callback that records the chosen date and then opens the time picker, chaining the
 * two dialogs.
 */
package com.garlero.riseliving.ui.staff.taskManager.addTask.view

import com.garlero.riseliving.databinding.FragmentAddEditTaskBinding
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import kotlin.jvm.internal.Ref

class FinishDateSetListener(
    private val binding: FragmentAddEditTaskBinding,
    private val finishBefore: Ref.ObjectRef<String>,
    private val timePickerDialog: TimePickerDialog,
    private val fragment: AddEditTaskFragment) : DatePickerDialog.OnDateSetListener {

    override fun onDateSet(view: DatePickerDialog?, year: Int, month: Int, day: Int) {
        // The month arrives zero-based and is shifted by one, so month 0 with day 5 is stored as
        // day 5 of month 1, with no zero padding.
        finishBefore.element = "$day/${month + 1}/$year"
        timePickerDialog.show(fragment.childFragmentManager, "Timepickerdialog")
    }
}
