/*
 * Handles clicks for search dialogs through one listener, casting fragment by classId, so each id
 * must be paired with the matching dialog type. Id 0 opens a material date picker that starts on
 * today and routes the chosen day to SearchDateSetListener, and id 1 closes the recurring RSVP
 * bottom sheet. Any other id clears every visitor search input and its stored unit and date
 * values, then notifies the search listener through onClearAll.
 */
package com.garlero.riseliving.ui.staff.searchFilter

import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.common.events.detail.view.RecurringRsvpBottomSheetDialog
import com.garlero.riseliving.ui.staff.visitorsPreauthorizedList.VisitorPreauthorizedSearchFragment
import com.garlero.riseliving.utils.LocaleHelper
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import unit.SearchDateSetListener
import java.util.Calendar

class SearchCriteriaDialogClickListener(
    val fragment: DialogFragment,
    val classId: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (classId) {
            0 -> {
                val searchCriteriaFragment = fragment as SearchCriteriaFragment
                val calendar = Calendar.getInstance()
                val datePickerDialog = DatePickerDialog.newInstance(
                    SearchDateSetListener(searchCriteriaFragment),
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)
                )
                datePickerDialog.setLocale(LocaleHelper.getAppLocale())
                // Without a context the labels and accent colour are not set, and without an
                // activity the picker is never shown.
                searchCriteriaFragment.context?.let { context ->
                    datePickerDialog.setCancelText(context.resources.getString(R.string.common_cancel))
                    datePickerDialog.setOkText(context.resources.getString(R.string.common_ok))
                    datePickerDialog.setAccentColor(ContextCompat.getColor(context, R.color.colorAccent))
                }
                searchCriteriaFragment.activity?.supportFragmentManager?.let {
                    datePickerDialog.show(it, "Datepickerdialog")
                }
            }
            1 -> (fragment as RecurringRsvpBottomSheetDialog).dismiss()
            else -> {
                val searchFragment = fragment as VisitorPreauthorizedSearchFragment
                searchFragment.binding?.etGuestEmail?.setText("")
                searchFragment.binding?.etGuestPhone?.setText("")
                searchFragment.binding?.etGuestName?.setText("")
                // Emptying selectedDate also makes the visitor date picker open on today again,
                // since it only seeds from a non-empty value.
                searchFragment.unitId = ""
                searchFragment.unitNumber = ""
                searchFragment.selectedDate = ""
                searchFragment.binding?.tvSelectedDate?.text = ""
                // The listener is called only after the fields are reset, and the call is skipped
                // when no listener is set.
                searchFragment.searchFragmentListener?.onClearAll()
            }
        }
    }
}
