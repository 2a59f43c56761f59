package com.garlero.riseliving.ui.staff.searchFilter

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentSearchCriteriaBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.staff.UnitModel
import com.garlero.riseliving.ui.base.BaseDialogFragment
import com.garlero.riseliving.ui.common.welcome.TargetClickListener
import com.garlero.riseliving.ui.common.welcome.WelcomeClickHandler
import com.garlero.riseliving.ui.resident.events.addEvent.NewEventClickListener
import com.garlero.riseliving.ui.resident.schindler.ElevatorFragmentOnClickListener
import com.garlero.riseliving.ui.resident.schindler.ElevatorFragmentStartTimeOutTimerCallback
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.visible
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.disposables.CompositeDisposable
import java.text.SimpleDateFormat
import java.util.TimeZone

/**
 * The search-criteria dialog that staff lists open: search text, unit, date range, "created by",
 * a checkbox list, and (for work orders) category, problem, due dates and Yardi id. The values
 * stay on the fragment between openings; the list reads them when the listener's onClickSearch
 * runs. Subclasses fill [checkBoxList], show the sections they use and set [isWorkOrderFilter].
 */
open class SearchCriteriaFragment : BaseDialogFragment() {

    companion object {
        const val TAG = "search_criteria_search"
    }

    interface SearchFragmentListener {
        fun onViewCreated()
        fun onClickSearch()
        fun onClickAssignedTo()
        fun onClickCreatedBy()
        fun oClicknReset()
        fun onClearAll()
        fun onResidentSelected() {}
    }

    var fragmentSearchCriteriaBinding: FragmentSearchCriteriaBinding? = null
    var searchFragmentListener: SearchFragmentListener? = null

    /** The same listener as [searchFragmentListener], under the name the list screens set. */
    var listener: SearchFragmentListener?
        get() = searchFragmentListener
        set(value) {
            searchFragmentListener = value
        }

    /** Set once the dialog has been shown, so a list knows its filters may be in use. */
    var isWasShowed = false

    /** Which tab of the calling list the search is for (packages: 0 not picked up, 1 picked up). */
    var selectedSearch = 0

    /** Dates are kept as "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'". */
    var startDate: String = ""
    var endDate: String = ""

    /** False while the end date is not after the start date; the search is then refused. */
    var isTimeValid = true

    /** Work-order filters allow an end date equal to the start date and check their own fields. */
    var isWorkOrderFilter = false

    var unitId: String = ""
    var unitNumber: String = ""

    /** The unit picked in the field now; emptied when the text no longer names that unit. */
    var tempUnitId: String = ""
    var residentId: String = ""
    var residentName: String = ""
    var packageLocationId: String = ""
    var tempPackageLocationId: String = ""
    var carrier: String = ""
    var createdBy: String = ""
    var serviceId: String = ""
    var yardiWorkOrderId: String = ""
    var dueDateStartDate: String = ""
    var dueDateEndDate: String = ""

    /** Items picked in the work-order category and problem fields (their models belong to the work-order filter). */
    var selectedWOCategoryItem: Any? = null
    var selectedWOProblemItem: Any? = null

    val checkBoxList = ArrayList<CheckBoxItem>()
    var adapter: SearchCheckboxAdapter? = null

    private val unitList = ArrayList<String>()
    private val unitIdList = ArrayList<String>()
    private val textDisposables = CompositeDisposable()

    fun getFragmentTAG(): String = TAG

    @JvmName("updateServiceId")
    fun setServiceId(id: String) {
        serviceId = id
    }

    @JvmName("updateYardiWorkOrderId")
    fun setYardiWorkOrderId(id: String) {
        yardiWorkOrderId = id
    }

    @JvmName("updateDueDateStartDate")
    fun setDueDateStartDate(date: String) {
        dueDateStartDate = date
    }

    @JvmName("updateDueDateEndDate")
    fun setDueDateEndDate(date: String) {
        dueDateEndDate = date
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        fragmentSearchCriteriaBinding = FragmentSearchCriteriaBinding.inflate(inflater, container, false)
        return fragmentSearchCriteriaBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isWasShowed = true
        val binding = fragmentSearchCriteriaBinding ?: return

        binding.ivClose.setOnClickListener(SearchCriteriaFragmentClickListener6(this, 0))
        binding.btnReset.setOnClickListener(TargetClickListener(this, 9))
        binding.btnSearch.setOnClickListener(ElevatorFragmentOnClickListener(this, 3))
        binding.tvStartDate.setOnClickListener(SearchCriteriaDialogClickListener(this, 0))
        binding.tvEndDate.setOnClickListener(SearchCriteriaActionClickListener(this, 0))
        binding.rlCreatedBy.setOnClickListener(NewEventClickListener(this, 5))
        binding.layoutPackageSearch.tvSelectResident.setOnClickListener(SearchCriteriaFragmentClickListener4(this, 0))

        // Typed text is kept as it changes; the initial value is skipped so reopening keeps it.
        textDisposables.add(
            RxTextView.textChanges(binding.etServiceId).skipInitialValue()
                .subscribe { SearchCriteriaFragmentSetListener6Function(this, 0).invoke(it) }
        )
        textDisposables.add(
            RxTextView.textChanges(binding.etYardiWorkOrderId).skipInitialValue()
                .subscribe { ElevatorFragmentStartTimeOutTimerCallback(this, 3).invoke(it) }
        )
        binding.etServiceId.setText(serviceId)
        binding.etYardiWorkOrderId.setText(yardiWorkOrderId)
        binding.clWorkOrderFilter.visibility = if (isWorkOrderFilter) View.VISIBLE else View.GONE

        initUnits()
        if (startDate.isNotEmpty()) binding.tvStartDate.text = getConvertedDate(startDate)
        if (endDate.isNotEmpty()) binding.tvEndDate.text = getConvertedDate(endDate)

        initCheckboxes()
        initRangeCalendar(view)
        initDefaultPackageUI(view)
        searchFragmentListener?.onViewCreated()
    }

    override fun onDestroyView() {
        textDisposables.clear()
        super.onDestroyView()
    }

    /** Units of the property from the local store, offered as the unit field's drop-down. */
    private fun initUnits() {
        val binding = fragmentSearchCriteriaBinding ?: return
        binding.etUnitNumber.hint = BaseUtil.getUnitString(context)
        unitList.clear()
        unitIdList.clear()
        dbHelper.getObjectListByClass(UnitModel())?.filterIsInstance<UnitModel>()?.forEach { model ->
            val number = model.unitNumber
            val id = model.id
            if (number != null && id != null) {
                unitList.add(number)
                unitIdList.add(id)
            }
        }
        binding.etUnitNumber.setAdapter(ArrayAdapter(requireContext(), R.layout.simple_list_item_1_black, unitList))
        binding.etUnitNumber.setText(unitNumber)
        binding.etUnitNumber.setOnClickListener(WelcomeClickHandler(this, 4))
        binding.etUnitNumber.onItemClickListener = AdapterView.OnItemClickListener { parent, _, position, _ ->
            val number = parent.getItemAtPosition(position) as String
            val index = unitList.indexOfFirst { it === number }
            if (index >= 0) {
                tempUnitId = unitIdList[index]
                unitId = tempUnitId
                unitNumber = number
            }
        }
        binding.etUnitNumber.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Text that no longer names the picked unit drops it at the next search.
                if (s.toString() != unitNumber) tempUnitId = ""
            }
        })
    }

    /** Shows [checkBoxList] with a "select all" switch; the section is hidden when the list is empty. */
    open fun initCheckboxes() {
        val binding = fragmentSearchCriteriaBinding ?: return
        if (checkBoxList.isEmpty()) {
            binding.clCheckboxes.gone()
            return
        }
        binding.clCheckboxes.visible()
        adapter = SearchCheckboxAdapter(checkBoxList)
        binding.rvCheckboxes.layoutManager = WrapContentLinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding.rvCheckboxes.adapter = adapter
        binding.sbSwitchAll.isChecked = checkBoxList.all { it.isChecked }
        binding.sbSwitchAll.setOnClickListener(SearchCriteriaFragmentClickListener8(this, 0))
    }

    /** The date-range calendar of the dialogs that have one; none here. */
    open fun initRangeCalendar(v: View) {}

    /** The package search layout, for the dialogs that use it; none here. */
    open fun initDefaultPackageUI(view: View) {}

    /** Unchecks every option. */
    open fun resetCheckBoxList() {
        checkBoxList.forEach { it.isChecked = false }
        fragmentSearchCriteriaBinding?.sbSwitchAll?.isChecked = false
        adapter?.notifyDataSetChanged()
    }

    /** Clears every typed or picked value and the fields that show them. */
    fun clearSearchValue() {
        startDate = ""
        endDate = ""
        isTimeValid = true
        unitId = ""
        unitNumber = ""
        tempUnitId = ""
        residentId = ""
        residentName = ""
        createdBy = ""
        serviceId = ""
        yardiWorkOrderId = ""
        dueDateStartDate = ""
        dueDateEndDate = ""
        selectedWOCategoryItem = null
        selectedWOProblemItem = null
        fragmentSearchCriteriaBinding?.run {
            etServiceId.setText("")
            etYardiWorkOrderId.setText("")
            etUnitNumber.setText("")
            tvStartDate.text = ""
            tvEndDate.text = ""
            tvCreatedBy.text = ""
            tvDueDateStartDate.text = ""
            tvDueDateEndDate.text = ""
            edWOCategory.setText("")
            edWOProblem.setText("")
        }
    }

    /** The reset button: every criterion is cleared, and the list is told so it clears its own. */
    fun reset() {
        clearSearchValue()
        resetCheckBoxList()
        searchFragmentListener?.oClicknReset()
        searchFragmentListener?.onClearAll()
    }

    /** A stored date as "MMM d, yyyy", e.g. "Mar 5, 2024"; empty when it can't be read. */
    fun getConvertedDate(date: String): String = convertDate(date, null)

    /** As [getConvertedDate], with the day taken in the property's time zone. */
    fun getConvertedDateWithTimeZone(date: String): String = convertDate(date, dataManager.propertyTimezone)

    private fun convertDate(date: String, timeZone: String?): String {
        return try {
            val serverFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", LocaleHelper.getAppLocale())
            val shownFormat = SimpleDateFormat("MMM d, yyyy", LocaleHelper.getAppLocale())
            if (!timeZone.isNullOrEmpty()) {
                serverFormat.timeZone = TimeZone.getTimeZone("UTC")
                shownFormat.timeZone = TimeZone.getTimeZone(timeZone)
            }
            serverFormat.parse(date)?.let { shownFormat.format(it) } ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    fun changeTextColor(textView: TextView, colorRes: Int) {
        context?.let { textView.setTextColor(ContextCompat.getColor(it, colorRes)) }
    }

    fun showDialogAlert(alertText: String, title: String) {
        context?.let { context ->
            Utils.showAlertDialog(context, title, alertText, context.resources.getString(R.string.common_ok), null, { })
        }
    }
}
