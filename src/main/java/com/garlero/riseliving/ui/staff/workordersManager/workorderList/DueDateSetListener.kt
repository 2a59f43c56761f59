/*
 * Date-picker callback that turns a picked day into a timestamp string. It stores the string on
 * the fragment as the due-date range start or end, chosen by isStartDate. It then shows the
 * fragment's display form of that string in the given TextView.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderList

import android.widget.TextView
import com.garlero.riseliving.utils.LocaleHelper
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import java.text.SimpleDateFormat

class DueDateSetListener(
    private var isStartDate: Boolean,
    private val fragment: SearchCriteriaWorkOrdersFragment,
    private val dateTextView: TextView
) : DatePickerDialog.OnDateSetListener {
    override fun onDateSet(
        view: DatePickerDialog,
        year: Int,
        monthOfYear: Int,
        dayOfMonth: Int
    ) {
        // The T and Z are literals, and the time fields print as midnight because only a day is
        // parsed.
        val calendarformatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", LocaleHelper.appLocale)

        val dateFormatter = SimpleDateFormat("dd/MM/yyyy", LocaleHelper.appLocale)
        // monthOfYear is zero-based, so day 5 with monthOfYear 0 parses as "5/1/<year>".
        val selectedDate = dateFormatter.parse("$dayOfMonth/${monthOfYear + 1}/$year")
        selectedDate?.let { date ->
            val convertedDate = calendarformatter.format(date)
            if (isStartDate) {
                fragment.setDueDateStartDate(convertedDate)
            } else {
                fragment.setDueDateEndDate(convertedDate)
            }
            // The label comes from the stored string, so the displayed date matches the saved
            // filter value.
            dateTextView.text = fragment.getConvertedDate(convertedDate)
        }
    }
}
