package com.garlero.riseliving.ui.staff.workordersManager.workorderList

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.workorders.WorkOrderProblem
import com.garlero.riseliving.ui.resident.events.addEvent.EventClickListener
import com.garlero.riseliving.ui.resident.events.addEvent.NewEventItemClickListener
import com.garlero.riseliving.ui.staff.searchFilter.SearchCriteriaFragment
import com.garlero.riseliving.ui.staff.searchFilter.SearchCriteriaFragmentClickListener6
import com.garlero.riseliving.ui.staff.workordersManager.workorderList.adapter.WorkOrderProblemAutoCompleteAdapter
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.visible
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import java.util.Calendar

/**
 * The work-order list's search criteria: on top of the common dialog, "assigned to", the problem,
 * a due-date range, the Yardi id and the approval statuses picked.
 */
class SearchCriteriaWorkOrdersFragment : SearchCriteriaFragment() {

    /** The problems offered in the problem field; a pick is kept in selectedWOProblemItem. */
    var problemList: ArrayList<WorkOrderProblem?> = ArrayList()

    /** The approval statuses picked (their values) and their shown names. */
    val approvalStatusFilter = ArrayList<String>()
    val approvalStatusString = ArrayList<String>()

    /** The properties picked in the associated-properties filter (their ids). */
    val associatedPropertyFilter = ArrayList<String>()

    init {
        isWorkOrderFilter = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fragmentSearchCriteriaBinding?.run {
            tvTitle.text = getString(R.string.work_order_filter_title)
            rlAssignedTo.visible()
            rlAssignedTo.setOnClickListener(SearchCriteriaFragmentClickListener6(this@SearchCriteriaWorkOrdersFragment, 5))
            tvDueDateStartDate.setOnClickListener(EventClickListener(this@SearchCriteriaWorkOrdersFragment, 6))
            tvDueDateEndDate.setOnClickListener { openDueDateDatePicker(tvDueDateEndDate, false) }
            if (dueDateStartDate.isNotEmpty()) tvDueDateStartDate.text = getConvertedDate(dueDateStartDate)
            if (dueDateEndDate.isNotEmpty()) tvDueDateEndDate.text = getConvertedDate(dueDateEndDate)

            val problems = ArrayList(problemList.filterNotNull())
            val problemAdapter = WorkOrderProblemAutoCompleteAdapter(requireContext(), R.layout.item_wo_auto_complete, ArrayList(problems))
            problemAdapter.updateTempList(problems)
            edWOProblem.setAdapter(problemAdapter)
            edWOProblem.onItemClickListener = NewEventItemClickListener(this@SearchCriteriaWorkOrdersFragment, 1)
            edWOProblem.setOnClickListener(DropDownClickListener(this@SearchCriteriaWorkOrdersFragment, edWOProblem))
            (selectedWOProblemItem as? WorkOrderProblem)?.let { edWOProblem.setText(it.name, false) }
        }
        checkSelectedApprovalStatus()
    }

    /** Opens a date picker on today; the picked day becomes the due-date start or end and shows in [textView]. */
    fun openDueDateDatePicker(textView: TextView, isStartDate: Boolean) {
        val calendar = Calendar.getInstance()
        val datePickerDialog = DatePickerDialog.newInstance(
            DueDateSetListener(isStartDate, this, textView),
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        )
        datePickerDialog.setLocale(LocaleHelper.getAppLocale())
        context?.let { context ->
            datePickerDialog.setCancelText(context.resources.getString(R.string.common_cancel))
            datePickerDialog.setOkText(context.resources.getString(R.string.common_ok))
            datePickerDialog.setAccentColor(ContextCompat.getColor(context, R.color.colorAccent))
        }
        activity?.supportFragmentManager?.let { datePickerDialog.show(it, "Datepickerdialog") }
    }

    /** Checks the status options that are in [approvalStatusFilter] and unchecks the others. */
    fun checkSelectedApprovalStatus() {
        checkBoxList.forEach { it.isChecked = approvalStatusFilter.contains(it.value) }
        fragmentSearchCriteriaBinding?.sbSwitchAll?.isChecked = checkBoxList.isNotEmpty() && checkBoxList.all { it.isChecked }
        adapter?.notifyDataSetChanged()
    }

    /** Drops the picked properties when [isClear]; the list then searches the user's own property. */
    fun checkSelectedAssociatedProperties(isClear: Boolean) {
        if (isClear) associatedPropertyFilter.clear()
    }
}
