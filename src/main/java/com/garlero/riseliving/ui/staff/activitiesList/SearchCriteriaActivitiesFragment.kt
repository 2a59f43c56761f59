/*
 * Shows a dialog where staff set filters for the activities list: activity type, start and end
 * dates, title text and unit. Each control writes straight into the fragment's public fields. The
 * fragment runs no search itself; it only signals SearchFragmentListener and then dismisses. Dates
 * arrive from PickerTypeFragment callbacks and are stored as yyyy-MM-dd strings built by getDate.
 * Both checkValidation and the onAlert checks depend on that fixed shape.
 */
package com.garlero.riseliving.ui.staff.activitiesList

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter

import com.jakewharton.rxbinding2.widget.RxTextView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentSearchCriteriaActivityBinding
import com.garlero.riseliving.models.staff.UnitModel
import com.garlero.riseliving.network.constants.AnalyticsNames
import com.garlero.riseliving.ui.base.BaseDialogFragment
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.Utils

import java.util.ArrayList
import java.util.Calendar

import timber.log.Timber

class SearchCriteriaActivitiesFragment : BaseDialogFragment() {

    var binding: FragmentSearchCriteriaActivityBinding? = null
    private var searchFragmentListener: SearchFragmentListener? = null
    var isWasShowed = false
    private val analyticsNames = AnalyticsNames()
    /**
     * Type 1 is labelled normal and 2 incident. Any other value leaves tvType untouched in
     * onViewCreated, and getTypeName returns "" for it.
     */
    var type: Int = 0
    /**
     * startDate and endDate hold yyyy-MM-dd strings, or empty for no bound. An empty value skips
     * both display and validation.
     */
    var startDate: String = ""
    var endDate: String = ""
    var unitNumber: String = ""
    var unitId: String = ""
    var title: String = ""
    /**
     * unitList and unitIdList are parallel lists: entry i of one pairs with entry i of the other.
     * Entries are only ever appended to both together.
     */
    private val unitList = ArrayList<String>()
    private val unitIdList = ArrayList<String>()
    /**
     * Set false by a picker alert when the picked date crosses the other bound. It is reset to
     * true on a date reset or on clear all.
     */
    var isTimeValid: Boolean = true
    /**
     * Replaced on every start or end date click, so it holds the most recently opened date picker.
     */
    private var pickerTypeFragment: PickerTypeFragment? = PickerTypeFragment(this.type)


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Both return paths give the binding root; all view setup happens in onViewCreated.
        binding = FragmentSearchCriteriaActivityBinding.inflate(inflater, container, false)

        if (context == null)
            return binding?.root

        return binding?.root
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, not only on the first display.
        sendFirebaseAnalyticsScreenNameView(analyticsNames.getStaffActivityFilter())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        isWasShowed = true
        binding?.etUnitNumber?.hint = BaseUtil.getUnitString(context)

        binding?.btnCancel?.setOnClickListener {
            dismiss()
        }

        binding?.btnClearAll?.setOnClickListener {
            onClearAllClick()
        }

        binding?.rlCreatedBy?.setOnClickListener {
            onClickCreatedByClick()
        }

        // A type preset before the dialog opens shows its label here.
        when (type) {
            1 -> {
                binding?.tvType?.text = context?.resources?.getString(R.string.common_normal)
            }

            2 -> {
                binding?.tvType?.text = context?.resources?.getString(R.string.activity_incident)
            }
        }

        binding?.llType?.setOnClickListener {
            onTypeClick()
        }

        binding?.tvDone?.setOnClickListener {
            onDoneClick()
        }

        if (startDate.isNotEmpty()) {
            binding?.tvStartDate?.text = TimeUtil.getDateByFormat("MMM d, yyyy", startDate, context)
        }

        if (endDate.isNotEmpty()) {
            binding?.tvEndDate?.text = TimeUtil.getDateByFormat("MMM d, yyyy", endDate, context)
        }

        // This listener replaces the one set above. The button therefore clears the fields first,
        // then notifies the listener and dismisses through onClearAllClick.
        binding?.btnClearAll?.setOnClickListener {
            clearAllSearchCriteria()
        }

        binding?.etTitle?.let {
            // RxBinding's textChanges emits the current text on subscribe, so title mirrors the
            // field from the start.
            RxTextView.textChanges(it).subscribe { text ->
                title = text.toString()
            }
        }

        binding?.llStartDate?.setOnClickListener {
            onStartDateClicked()
        }

        binding?.llEndDate?.setOnClickListener {
            onEndDateClicked()
        }

        // Cleared before reloading so that a recreated view does not append a second copy of the
        // units.
        unitList.clear()
        unitIdList.clear()

        try {
            val objectListByClass = getDbHelper().getObjectListByClass(
                UnitModel()
            )
            // Only used when every stored object is a UnitModel
            val unitList = objectListByClass?.filterIsInstance<UnitModel>()
                ?.takeIf { it.size == objectListByClass?.size }
            // This local unitList shadows the field; inside the loop, this.unitList is the field.
            unitList?.let {
                for (unit in it) {
                    val number = unit.unitNumber
                    val id = unit.id
                    // A unit missing its number or its id is skipped for both lists, keeping them
                    // aligned.
                    if (number != null && id != null) {
                        this.unitList.add(number)
                        unitIdList.add(id)
                    }
                }
            }
        } catch (e: Exception) {
            // On failure the dropdown keeps whatever units were added before the error.
            e.printStackTrace()
            Timber.e("SearchCriteriaActivitiesFragment - getUnitsList - errMessage: ${e.message}")
        }

        context?.let {
            // The adapter gets the field list, because the local unitList is out of scope here.
            val adapter = ArrayAdapter(
                it, R.layout.simple_list_item_1_black, unitList
            )
            adapter.notifyDataSetChanged()
            binding?.etUnitNumber?.setAdapter(adapter)
        }

        binding?.etUnitNumber?.setOnItemClickListener { parent, _, position, _ ->
            val selection = parent.getItemAtPosition(position) as String
            // unitList and unitIdList are filled in the same loop, so the position of a number is
            // used to find its id. The picked entry itself is looked up, so a duplicate unit
            // number resolves to its own id.
            val index = unitList.indexOfFirst { it === selection }
            unitId = unitIdList[index]
        }

        binding?.ivUnitNumber?.setOnClickListener {
            onUnitClick()
        }
    }

    /**
     * Only notifies and dismisses; no criteria field changes.
     */
    private fun onClickCreatedByClick() {
        searchFragmentListener?.onClickCreatedBy()
        dismiss()
    }

    private fun onClearAllClick() {
        searchFragmentListener?.onClearAll()
        dismiss()
    }

    /**
     * Dismisses only when validation passes. On failure the alert is shown and the dialog stays
     * open.
     */
    private fun onDoneClick() {
        when {
            checkValidation() -> {
                searchFragmentListener?.onClickSearch()
                dismiss()
            }
        }
    }

    /**
     * Example: start "2024-03-10" and end "2024-03-05" first differ at index 8, where '1' > '0'.
     * That gives false and an alert. If either date is empty, validation passes.
     */
    private fun checkValidation(): Boolean {
        // Dates are stored as yyyy-MM-dd, so string order matches date order
        return if (startDate.isNotEmpty() && endDate.isNotEmpty() && startDate > endDate) {
            showDialogAlert(
                context?.resources?.getString(R.string.error_check_date)
                    ?: "", context?.resources?.getString(R.string.common_attention) ?: ""
            )
            false
        } else {
            true
        }
    }

    /**
     * alertText becomes the message and title the heading, with a single OK button whose action
     * does nothing.
     */
    fun showDialogAlert(alertText: String, title: String) {
        context?.let {
            Utils.showAlertDialog(
                it,
                title,
                alertText,
                it.resources.getString(R.string.common_ok),
                null,
                { },
                null,
                false,
                false
            )

        }
    }

    private fun onUnitClick() {
        // Lets the icon open the full unit list without typing.
        binding?.etUnitNumber?.showDropDown()
    }

    /**
     * Code 3 marks the end date picker, both for PickerTypeFragment and for showPickerDate.
     */
    private fun onEndDateClicked() {
        pickerTypeFragment = PickerTypeFragment(3)
        pickerTypeFragment?.setListener(object : PickerTypeFragment.PickerTypeFragmentListener {
            override fun resetDate(type: Int) {
                isTimeValid = true
                binding?.tvEndDate?.text = ""
                endDate = ""
            }

            override fun enterDate(day: Int, month: Int, year: Int, type: Int) {
                // month is passed on unchanged here, while onAlert subtracts 1 for Calendar, so
                // the picker's month is 1-based.
                endDate = getDate(day, month, year)
                binding?.tvEndDate?.text = TimeUtil.getDateByFormat("MMM d, yyyy", endDate, context)
            }

            override fun onAlert(year: Int, month: Int, date: Int, type: Int) {
                // Calendar.getInstance carries the current time of day, and set(year, month, day)
                // changes only the date fields. Both calendars therefore compare by day. Example:
                // start "2024-03-10" parses to 2024, 2, 10, and picking 5 March 2024 makes endTime
                // earlier.
                val startTime = Calendar.getInstance()
                if (startDate.isNotEmpty()) {
                    // The substring offsets 0–4, 5–7 and 8–10 require a zero-padded yyyy-MM-dd
                    // string.
                    startTime.set(startDate.substring(0, 4).toInt(), startDate.substring(5, 7).toInt() - 1, startDate.substring(8, 10).toInt())
                }
                val endTime = Calendar.getInstance()
                endTime.set(year, month - 1, date)
                // The startDate check stops the default current-date startTime from triggering the
                // alert.
                if (endTime < startTime && startDate.isNotEmpty()) {
                    isTimeValid = false
                    // Per showDialogAlert's parameter order, the field label is the message and
                    // the error string the heading.
                    showDialogAlert(
                        resources.getString(R.string.endDate),
                        resources.getString(R.string.error_check_date)
                    )
                }
            }

            override fun isNeedToDeleteDate() {}
        })
        pickerTypeFragment?.let {
            // Without a fragment manager the click shows nothing.
            this.fragmentManager?.let { it1 ->
                TimeUtil.showPickerDate(
                    it,
                    it1, 3, "${resources.getString(R.string.common_end_date)}:"
                )
            }
        }
    }

    private fun onStartDateClicked() {
        // Mirrors onEndDateClicked with code 2, comparing the picked day against endDate instead.
        pickerTypeFragment = PickerTypeFragment(2)
        pickerTypeFragment?.setListener(object : PickerTypeFragment.PickerTypeFragmentListener {
            override fun resetDate(type: Int) {
                isTimeValid = true
                binding?.tvStartDate?.text = ""
                startDate = ""
            }

            override fun enterDate(day: Int, month: Int, year: Int, type: Int) {
                startDate = getDate(day, month, year)
                binding?.tvStartDate?.text = TimeUtil.getDateByFormat("MMM d, yyyy", startDate, context)
            }

            override fun onAlert(year: Int, month: Int, date: Int, type: Int) {
                val startTime = Calendar.getInstance()
                startTime.set(year, month - 1, date)
                val endTime = Calendar.getInstance()
                if (endDate.isNotEmpty()) {
                    endTime.set(endDate.substring(0, 4).toInt(), endDate.substring(5, 7).toInt() - 1, endDate.substring(8, 10).toInt())
                }
                // Example: end "2024-03-05" and a picked start of 10 March 2024 make startTime
                // later, so the start alert shows.
                if (startTime > endTime && endDate.isNotEmpty()) {
                    isTimeValid = false
                    showDialogAlert(
                        resources.getString(R.string.startDate),
                        resources.getString(R.string.error_check_date)
                    )
                }
            }

            override fun isNeedToDeleteDate() {}
        })
        pickerTypeFragment?.let {
            this.fragmentManager?.let { it1 ->
                TimeUtil.showPickerDate(
                    it,
                    it1, 2, "${resources.getString(R.string.common_start_date)}:"
                )
            }
        }
    }

    /**
     * Code 1 opens the picker in type selection mode, with the type image and no text.
     */
    private fun onTypeClick() {
        showBottomSheet(R.drawable.type, "", 1, false)
    }

    private fun showBottomSheet(
        imageResId: Int,
        text: String,
        type: Int,
        hideDeleteButton: Boolean
    ) {
        // A new instance is created on each click and is not kept in pickerTypeFragment.
        val currentFragment =
            PickerTypeFragment(imageResId, text, type, hideDeleteButton)

        currentFragment.setListener(
            object : PickerTypeFragment.PickerTypeFragmentListener {

                override fun enterDate(day: Int, month: Int, year: Int, type: Int) {
                    // For this picker, enterDate's type argument carries the chosen activity type;
                    // the date arguments are ignored.
                    this@SearchCriteriaActivitiesFragment.type = type
                    binding?.tvType?.text = getTypeName(type)
                }

                override fun resetDate(type: Int) {}

                override fun onAlert(year: Int, month: Int, date: Int, type: Int) {}

                override fun isNeedToDeleteDate() {}
            }
        )

        val manager = getFragmentManager()

        manager?.let { fragmentManager ->
            currentFragment.show(
                fragmentManager,
                PickerTypeFragment::class.java.simpleName
            )
        }
    }

    /**
     * Returns "" when the fragment has no context.
     */
    private fun getTypeName(type: Int): String {
        return when (type) {
            1 -> {
                context?.resources?.getString(R.string.common_normal) ?: ""
            }

            2 -> {
                context?.resources?.getString(R.string.activity_incident) ?: ""
            }

            else -> {
                ""
            }
        }
    }

    /**
     * Resets every criterion except type, then calls onClearAllClick. The listener therefore sees
     * cleared fields before the dialog closes.
     */
    private fun clearAllSearchCriteria() {
        startDate = ""
        endDate = ""
        title = ""
        unitId = ""
        unitNumber = ""
        isTimeValid = true
        binding?.tvStartDate?.text = ""
        binding?.tvEndDate?.text = ""
        binding?.etTitle?.setText("")
        binding?.etUnitNumber?.setText("")
        onClearAllClick()
    }

    /**
     * Same effect as assigning the listener property.
     */
    fun setListener(listener: SearchFragmentListener) {
        searchFragmentListener = listener
    }

    var listener: SearchFragmentListener?
        get() = searchFragmentListener
        /**
         * JvmName keeps this setter from having the same JVM signature as
         * setListener(SearchFragmentListener) above.
         */
        @JvmName("assignListener") set(value) { searchFragmentListener = value }

    /**
     * The fragment dismisses itself right after calling any of these.
     */
    interface SearchFragmentListener {
        fun onClearAll()
        fun onClickSearch()
        fun onClickCreatedBy()
    }

    companion object {
        @JvmStatic
        fun getDate(day: Int, month: Int, year: Int): String {
            // Example: day 5, month 3, year 2024 gives "5/3/2024". It is read as dd/MM/yyyy and
            // rewritten as yyyy-MM-dd so the parts are not left unpadded.
            if (day.toString().length == 1 || month.toString().length == 1) {
                return TimeUtil.convertFormatToFormat(
                    "dd/MM/yyyy",
                    "yyyy-MM-dd",
                    "$day/$month/$year"
                )
            }
            // Reached only when day and month both have two digits. Example: day 15, month 11,
            // year 2024 gives "2024-11-15".
            return "$year-$month-$day"
        }
    }
}
