/*
 * Handles clicks for several screens through one listener. It picks the action by classId and
 * casts target to the type that action needs, so each caller must pair the two correctly or the
 * cast throws ClassCastException. Id 0 and any unmatched id open a material date picker whose
 * result goes to a date-set listener wrapping the fragment. Id 1 closes an alert dialog, id 2
 * closes the recurring RSVP sheet and reports an RSVP_DATE action, and id 3 opens the product's
 * web link.
 */
package com.garlero.riseliving.ui.staff.searchFilter

import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.common.events.detail.view.RecurringRsvpBottomSheetDialog
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.productDetails.ProductDetailsActivity
import com.garlero.riseliving.ui.staff.visitorsPreauthorizedList.VisitorPreauthorizedSearchDateSetListener
import com.garlero.riseliving.ui.staff.visitorsPreauthorizedList.VisitorPreauthorizedSearchFragment
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.DateUtils
import com.garlero.riseliving.utils.LocaleHelper
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import java.util.Calendar

class SearchCriteriaActionClickListener(val target: Any, val classId: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (classId) {
            0 -> {
                val fragment = target as SearchCriteriaFragment
                // The picker starts on today's date; Calendar.MONTH is zero-based, which is what
                // newInstance expects.
                val calendar = Calendar.getInstance()
                val datePickerDialog = DatePickerDialog.newInstance(
                    SearchCriteriaDateSetListener(fragment),
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)
                )
                datePickerDialog.setLocale(LocaleHelper.getAppLocale())
                // If the fragment has no context, the cancel and OK labels and the accent colour
                // are left unset.
                fragment.context?.let { context ->
                    datePickerDialog.setCancelText(context.resources.getString(R.string.common_cancel))
                    datePickerDialog.setOkText(context.resources.getString(R.string.common_ok))
                    datePickerDialog.setAccentColor(ContextCompat.getColor(context, R.color.colorAccent))
                }
                // Without an attached activity there is no fragment manager, so the picker is not
                // shown.
                fragment.activity?.supportFragmentManager?.let {
                    datePickerDialog.show(it, "Datepickerdialog")
                }
            }
            1 -> (target as AlertDialog).dismiss()
            2 -> {
                val dialog = target as RecurringRsvpBottomSheetDialog
                // Without a connection the sheet stays open and no action is reported.
                if (BaseUtil.checkConnection(dialog.context)) {
                    dialog.dismiss()
                    dialog.bottomSheetActionListener?.onBottomSheetActionClick("RSVP_DATE")
                }
            }
            3 -> {
                val activity = target as ProductDetailsActivity
                // Nothing happens when the product or its link is null.
                activity.product?.link?.let { link ->
                    BaseUtil.showWebPage(link, activity.applicationContext)
                }
            }
            else -> {
                val fragment = target as VisitorPreauthorizedSearchFragment
                val dateSetListener = VisitorPreauthorizedSearchDateSetListener(fragment)
                val calendar = Calendar.getInstance()
                // Open the picker on the previously selected date, if any
                if (fragment.selectedDate.length > 0) {
                    calendar.time = DateUtils.getDateByFormat("yyyy-MM-dd", fragment.selectedDate)
                }
                val datePickerDialog = DatePickerDialog.newInstance(
                    dateSetListener,
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)
                )
                datePickerDialog.setLocale(LocaleHelper.getAppLocale())
                datePickerDialog.setCancelText(fragment.context?.resources?.getString(R.string.common_cancel))
                datePickerDialog.setOkText(fragment.context?.resources?.getString(R.string.common_ok))
                // This branch needs an attached fragment: requireContext throws if the context is
                // gone, while the text setters above just receive null.
                datePickerDialog.setAccentColor(ContextCompat.getColor(fragment.requireContext(), R.color.colorAccent))
                fragment.activity?.supportFragmentManager?.let {
                    datePickerDialog.show(it, "Datepickerdialog")
                }
            }
        }

    }
}
