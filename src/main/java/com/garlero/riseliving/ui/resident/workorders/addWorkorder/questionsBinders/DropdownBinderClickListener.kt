/*
 * Handles clicks for three cases chosen by classId, with first and second carrying case-specific
 * objects that are cast on each click. Case 0 opens a dropdown binder's suggestion list, case 1
 * shows a vendor's about dialog over a booking activity, and any other value opens the list of an
 * AutoCompleteTextView passed as second.
 */
package com.garlero.riseliving.ui.resident.workorders.addWorkorder.questionsBinders

import android.view.View
import android.widget.AutoCompleteTextView

import androidx.fragment.app.DialogFragment

import com.garlero.riseliving.hideKeyboard
import com.garlero.riseliving.models.resident.concierge.Vendor
import com.garlero.riseliving.ui.resident.concierge.home.view.VendorServiceAboutDialogFragment
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.VendorServiceForBookingActivity

class DropdownBinderClickListener(private val first: Any?, private val second: Any?, private val classId: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (classId) {
            0 -> {
                // These casts are unchecked, so arguments of the wrong type throw
                // ClassCastException when clicked.
                val viewHolder = first as DropdownBinders.ViewHolder
                val dropdownBinder = second as DropdownBinders

                // The list is shown only while it is closed, so a second tap does not reopen it;
                // hideKeyboard is then called with the binder's context.
                if (!viewHolder.autocompleteDropdown.isPopupShowing) {
                    viewHolder.autocompleteDropdown.showDropDown()
                    hideKeyboard(dropdownBinder.context, v)
                }
            }
            1 -> {
                val fr = second as VendorServiceForBookingActivity
                val vendorAbout: Vendor? = first as Vendor?
                val accessNoticeDialogFragment: DialogFragment? = vendorAbout?.aboutDefault?.let { aboutDefault -> vendorAbout.name?.let { name -> VendorServiceAboutDialogFragment.newInstance(name, aboutDefault) } }
                // The dialog is built only when both aboutDefault and name are non-null; otherwise
                // the fragment is null and nothing is shown.
                accessNoticeDialogFragment?.show(fr.supportFragmentManager, "vendor_about")
            }
            else -> {
                val textView: AutoCompleteTextView = second as AutoCompleteTextView
                if (!textView.isPopupShowing) {
                    textView.showDropDown()
                }
            }
        }

    }
}
