/*
 * Turns the day picked in the date dialog into the fragment's endDate timestamp, checks it against
 * startDate to set isTimeValid, and then shows the converted end date.
 */
package com.garlero.riseliving.ui.staff.searchFilter

import com.garlero.riseliving.utils.LocaleHelper
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import java.text.ParseException
import java.text.SimpleDateFormat

class SearchCriteriaDateSetListener(val fragment: SearchCriteriaFragment) : DatePickerDialog.OnDateSetListener {
    override fun onDateSet(view: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", LocaleHelper.getAppLocale())
        val finalSdf = SimpleDateFormat("dd/MM/yyyy", LocaleHelper.getAppLocale())
        // monthOfYear is zero-based, so day 5 with month index 2 becomes "5/3/<year>"; the dd/MM
        // pattern also parses single-digit values.
        val dateString = "$dayOfMonth/${monthOfYear + 1}/$year"
        finalSdf.parse(dateString)?.let {
            fragment.endDate = sdf.format(it)
            try {
                val simpleDateFormat =
                    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", LocaleHelper.getAppLocale())
                // If startDate fails to parse, the catch below leaves isTimeValid unchanged, but
                // the end date label is still updated.
                val finalStartDate = simpleDateFormat.parse(fragment.startDate)?.time ?: 0L
                val finalEndDate = simpleDateFormat.parse(fragment.endDate)?.time ?: 0L
                val finalDuration = finalEndDate - finalStartDate
                // Work-order filters accept an end equal to the start (duration 0); other filters
                // need the end strictly after the start.
                fragment.isTimeValid = if (fragment.isWorkOrderFilter) {
                    finalDuration >= 0
                } else {
                    finalDuration > 0
                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            fragment.fragmentSearchCriteriaBinding?.tvEndDate?.text =
                fragment.getConvertedDate(fragment.endDate)
        }
    }


}
