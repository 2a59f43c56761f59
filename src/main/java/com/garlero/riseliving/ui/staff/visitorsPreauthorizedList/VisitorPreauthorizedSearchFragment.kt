/*
 * A dialog fragment that collects filter criteria for preauthorized visitors: a unit chosen from a
 * dropdown of locally stored UnitModel records, and a date that defaults to today. The choices are
 * kept in the public fields unitNumber, unitId and selectedDate. Apply and Clear All only notify
 * the SearchFragmentListener and then dismiss the dialog. setListener must therefore be called
 * before the dialog is shown, or those buttons and the screen analytics do nothing. Date picking
 * is handed off to SearchCriteriaActionClickListener.
 */
package com.garlero.riseliving.ui.staff.visitorsPreauthorizedList

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.core.content.ContextCompat
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentPreauthorizedVisitorSearchBinding
import com.garlero.riseliving.models.staff.UnitModel
import com.garlero.riseliving.network.constants.AnalyticsNames
import com.garlero.riseliving.ui.base.BaseDialogFragment
import com.garlero.riseliving.ui.staff.searchFilter.CheckBoxItem
import com.garlero.riseliving.ui.staff.searchFilter.SearchCheckboxAdapter
import com.garlero.riseliving.ui.staff.searchFilter.SearchCriteriaActionClickListener
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.Utils

class VisitorPreauthorizedSearchFragment : BaseDialogFragment() {

    /**
     * Flipped only by taps on rlUnit, and used to choose the arrow icon and whether to open the
     * dropdown.
     */
    var isDropDown = false
    var unitNumber: String = ""
    var unitId: String = ""
    /**
     * unitList and unitIdList are parallel lists; the same index links a unit number to its id.
     */
    private val unitList = ArrayList<String>()
    private val unitIdList = ArrayList<String>()
    /**
     * Stored as yyyy-MM-dd and shown in the MMM d, yyyy format when the view is created.
     */
    var selectedDate = TimeUtil.getTodayByFormat("yyyy-MM-dd")
    companion object {
        const val TAG = "search_criteria_search"
    }

    var adapter: SearchCheckboxAdapter? = null
    var checkBoxList: ArrayList<CheckBoxItem> = ArrayList()
    var binding: FragmentPreauthorizedVisitorSearchBinding? = null
    var searchFragmentListener: SearchFragmentListener? = null
    private var analyticsNames: AnalyticsNames? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentPreauthorizedVisitorSearchBinding.inflate(inflater, container, false)
        if (context == null) {
            return binding?.root
        }
        return binding?.root
    }

    override fun onResume() {
        super.onResume()
        // Sends the screen view only if setListener supplied analytics names before the fragment
        // resumed.
        analyticsNames?.staffVisitorFilter?.let { sendFirebaseAnalyticsScreenNameView(it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.etUnitNumber?.hint = BaseUtil.getUnitString(context)
        binding?.ivBack?.setOnClickListener {
            dismiss()
        }

        binding?.btnApply?.setOnClickListener {
            // onClickSearch takes no arguments, so the chosen unit and date can only be reached
            // through this fragment's public fields.
            searchFragmentListener?.onClickSearch()
            dismiss()
        }

        binding?.btnClearAll?.setOnClickListener {
            // The unit and date fields are not reset here; only the listener is told.
            searchFragmentListener?.onClearAll()
            dismiss()
        }

        binding?.clStartDate?.setOnClickListener {
            showDatePickerFragment()
        }

        // Both lists are cleared before they are refilled, so recreating the view does not
        // duplicate the entries.
        unitList.clear()
        unitIdList.clear()
        val objectListByClass = getDbHelper().getObjectListByClass(UnitModel())
        // takeIf keeps the list only when every stored object is a UnitModel; otherwise models is
        // null and the dropdown stays empty.
        val models = objectListByClass?.filterIsInstance<UnitModel>()?.takeIf { it.size == objectListByClass.size }
        models?.let { data ->
            getMRealm().copyFromRealm(data)?.filterIsInstance<UnitModel>()?.forEach { model ->
                model.unitNumber?.let {
                    unitList.add(it)
                    // Units with a null unitNumber are skipped, and a null id is stored as an
                    // empty string so that both lists keep the same length.
                    unitIdList.add(model.id ?: "")
                }
            }
        }

        val adapterUnit = ArrayAdapter(requireContext(), R.layout.simple_list_item_1_black, unitList)
        adapterUnit.notifyDataSetChanged()
        binding?.etUnitNumber?.setAdapter(adapterUnit)
        binding?.etUnitNumber?.onItemClickListener = AdapterView.OnItemClickListener { parent, _, position, _ ->
            (parent.getItemAtPosition(position) as String).let { response ->
                val index = unitList.indexOfFirst { it === response }
                // The clicked position may refer to the dropdown's filtered list, so the index is
                // looked up again in unitList to pick the matching id.
                unitId = unitIdList[index]
                unitNumber = response
            }
        }
        binding?.rlUnit?.setOnClickListener {
            isDropDown = !isDropDown
            // The dropdown is opened only when toggling to the open state; the other branch only
            // swaps the arrow icon.
            if (isDropDown) {
                binding?.ivArrow?.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_arrow_up))
                binding?.etUnitNumber?.showDropDown()
            } else {
                binding?.ivArrow?.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_arrow_down))
            }
        }
        binding?.tvSelectedDate?.text = TimeUtil.convertFormatToFormat("yyyy-MM-dd", "MMM d, yyyy", selectedDate)
    }

    /**
     * Must be called before showing; it stores the callback target and the analytics names that
     * onResume reads.
     */
    fun setListener(analyticsNames: AnalyticsNames, listener: SearchFragmentListener) {
        this.searchFragmentListener = listener
        this.analyticsNames = analyticsNames
    }

    /** Opens the date picker on the selected date; the picked day becomes [selectedDate]. */
    fun showDatePickerFragment() {
        SearchCriteriaActionClickListener(this, 4).onClick(null)
    }

    interface SearchFragmentListener {
        fun onClickSearch()
        fun onClearAll()
    }

    /**
     * Shows an alert with a single OK button that does nothing; nothing is shown if the fragment
     * has no context.
     */
    fun showDialogAlert(alertText: String, title: String) {
        context?.let { context ->
            Utils.showAlertDialog(
                context,
                title,
                alertText,
                context.resources.getString(R.string.common_ok),
                null,
                { }
            )
        }
    }
}
