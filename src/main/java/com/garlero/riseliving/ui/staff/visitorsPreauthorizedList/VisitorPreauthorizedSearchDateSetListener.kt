package com.garlero.riseliving.ui.staff.visitorsPreauthorizedList

import com.garlero.riseliving.utils.TimeUtil
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import java.util.Locale

/**
 * The date picker of the preauthorized-visitor search sheet: the picked day is kept as "yyyy-MM-dd"
 * in the sheet's selectedDate and shown as "MMM d, yyyy".
 */
class VisitorPreauthorizedSearchDateSetListener(private val fragment: VisitorPreauthorizedSearchFragment) :
    DatePickerDialog.OnDateSetListener {

    override fun onDateSet(view: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        // monthOfYear is zero-based.
        val date = String.format(Locale.US, "%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth)
        fragment.selectedDate = date
        fragment.binding?.tvSelectedDate?.text = TimeUtil.convertFormatToFormat("yyyy-MM-dd", "MMM d, yyyy", date)
    }
}
