package unit

import com.garlero.riseliving.ui.staff.searchFilter.SearchCriteriaFragment
import com.garlero.riseliving.utils.LocaleHelper
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import java.text.SimpleDateFormat

/**
 * The start-date picker of the search-criteria dialog: the picked day is stored as
 * "yyyy-MM-dd'T'00:00:00.000Z" in [SearchCriteriaFragment.startDate] and shown in its field.
 */
class SearchDateSetListener(val fragment: SearchCriteriaFragment) : DatePickerDialog.OnDateSetListener {
    override fun onDateSet(view: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", LocaleHelper.getAppLocale())
        // monthOfYear is zero-based.
        SimpleDateFormat("dd/MM/yyyy", LocaleHelper.getAppLocale()).parse("$dayOfMonth/${monthOfYear + 1}/$year")?.let {
            fragment.startDate = sdf.format(it)
            fragment.fragmentSearchCriteriaBinding?.tvStartDate?.text = fragment.getConvertedDate(fragment.startDate)
        }
    }
}
