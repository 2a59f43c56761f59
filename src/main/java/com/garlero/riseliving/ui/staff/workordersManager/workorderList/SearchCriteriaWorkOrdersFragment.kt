package com.garlero.riseliving.ui.staff.workordersManager.workorderList

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItemsMultiChoice
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.workorders.WorkOrderProblem
import com.garlero.riseliving.models.common.workorders.addNormalWorkOrder.WorkOrderCategory
import com.garlero.riseliving.ui.resident.events.addEvent.EventClickListener
import com.garlero.riseliving.ui.resident.events.addEvent.NewEventItemClickListener
import com.garlero.riseliving.ui.staff.searchFilter.SearchCriteriaFragment
import com.garlero.riseliving.ui.staff.searchFilter.SearchCriteriaFragmentClickListener6
import com.garlero.riseliving.ui.staff.searchFilter.Staff
import com.garlero.riseliving.ui.staff.workordersManager.workorderList.adapter.WorkOrderCategoryAutoCompleteAdapter
import com.garlero.riseliving.ui.staff.workordersManager.workorderList.adapter.WorkOrderProblemAutoCompleteAdapter
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.visible
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import java.util.Calendar

/**
 * The work-order list's search criteria: on top of the common dialog, "assigned to", the category,
 * the problem, a due-date range, the Yardi id, and the approval statuses and properties picked in
 * their pickers.
 */
class SearchCriteriaWorkOrdersFragment : SearchCriteriaFragment() {

    /** The problems offered in the problem field; a pick is kept in selectedWOProblemItem. */
    var problemList: ArrayList<WorkOrderProblem?> = ArrayList()

    /** The categories offered in the category field; a pick is kept in selectedWOCategoryItem. */
    var categoryList: ArrayList<WorkOrderCategory> = ArrayList()

    /** The staff picked in the assigned-to picker. */
    var assignedToList: List<Staff> = emptyList()

    /** The approval statuses offered: their shown names and values (1 pending, 2 approved, 3 declined). */
    private val approvalStatuses by lazy {
        listOf(getString(R.string.common_pending) to "1", getString(R.string.common_approved) to "2", getString(R.string.common_declined) to "3")
    }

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
            tvAssignedTo.text = assignedToList.joinToString(", ") { it.name }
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

            val categoryAdapter = WorkOrderCategoryAutoCompleteAdapter(requireContext(), R.layout.item_wo_auto_complete, ArrayList(categoryList))
            categoryAdapter.updateTempList(categoryList)
            edWOCategory.setAdapter(categoryAdapter)
            edWOCategory.setOnItemClickListener { parent, _, position, _ -> selectedWOCategoryItem = parent.getItemAtPosition(position) }
            edWOCategory.setOnClickListener(DropDownClickListener(this@SearchCriteriaWorkOrdersFragment, edWOCategory))
            (selectedWOCategoryItem as? WorkOrderCategory)?.let { edWOCategory.setText(it.textName, false) }
            tvApprovalStatuses.setOnClickListener { showApprovalStatusPicker() }
            tvProperties.setOnClickListener { showPropertiesPicker() }
        }
        checkSelectedApprovalStatus()
    }

    /** The approval statuses to filter by, several at once; Clear empties them. */
    private fun showApprovalStatusPicker() {
        MaterialDialog(requireContext()).show {
            title(R.string.workorder_approval_status)
            val picked = approvalStatuses.indices.filter { approvalStatusFilter.contains(approvalStatuses[it].second) }
            listItemsMultiChoice(items = approvalStatuses.map { it.first }, initialSelection = picked.toIntArray()) { _, indices, items ->
                approvalStatusFilter.clear()
                approvalStatusFilter.addAll(indices.map { approvalStatuses[it].second })
                approvalStatusString.clear()
                approvalStatusString.addAll(items.map { it.toString() })
                checkSelectedApprovalStatus()
            }
            positiveButton(R.string.common_ok)
            negativeButton(R.string.workorder_clear, click = ClearApprovalStatusAction(this, this@SearchCriteriaWorkOrdersFragment))
        }
    }

    /** The user's properties to search instead of their own one, several at once; Clear empties them. */
    private fun showPropertiesPicker() {
        val properties = dbHelper.getUserData()?.associatedProperties?.toList().orEmpty()
        MaterialDialog(requireContext()).show {
            title(R.string.workorder_properties)
            val picked = properties.indices.filter { associatedPropertyFilter.contains(properties[it].propertyId) }
            listItemsMultiChoice(items = properties.map { it.property?.name.orEmpty() }, initialSelection = picked.toIntArray()) { _, indices, items ->
                associatedPropertyFilter.clear()
                associatedPropertyFilter.addAll(indices.map { properties[it].propertyId.orEmpty() })
                fragmentSearchCriteriaBinding?.tvProperties?.text = items.joinToString(", ")
            }
            positiveButton(R.string.common_ok)
            negativeButton(R.string.workorder_clear, click = ClearPropertiesAction(this, this@SearchCriteriaWorkOrdersFragment))
        }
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

    /** Shows the names of the approval statuses in [approvalStatusFilter]. */
    fun checkSelectedApprovalStatus() {
        fragmentSearchCriteriaBinding?.tvApprovalStatuses?.text =
            approvalStatuses.filter { approvalStatusFilter.contains(it.second) }.joinToString(", ") { it.first }
    }

    /**
     * Drops the picked properties when [isClear]; the list then searches the user's own property. The approval
     * statuses, which the properties' Clear empties too, are shown again.
     */
    fun checkSelectedAssociatedProperties(isClear: Boolean) {
        if (isClear) {
            associatedPropertyFilter.clear()
            fragmentSearchCriteriaBinding?.tvProperties?.text = ""
        }
        checkSelectedApprovalStatus()
    }
}
