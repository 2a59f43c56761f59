/*
 * Opens an autocomplete field's dropdown as soon as the field gains focus, by asking the owning
 * fragment to show it; losing focus does nothing.
 */
package com.garlero.riseliving.ui.resident.workorders.addWorkorder.view

import android.view.View
import android.widget.AutoCompleteTextView

class AddEditNormalWorkOrderFocusListener(
    private val fragment: AddEditNormalWorkOrderFragment,
    private val it: AutoCompleteTextView
) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        if (hasFocus) {
            fragment.displayDropDown(it)
        }
    }
}
