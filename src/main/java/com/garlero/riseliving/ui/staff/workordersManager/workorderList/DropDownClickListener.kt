/*
 * Click handler that opens an AutoCompleteTextView's suggestion list on tap.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderList

import android.view.View
import android.widget.AutoCompleteTextView

class DropDownClickListener(
    private val fragment: SearchCriteriaWorkOrdersFragment,
    private val nonNullEdWOProblem: AutoCompleteTextView
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // The popup check stops a tap on an already open list from reopening it.
        if (!nonNullEdWOProblem.isPopupShowing) {
            nonNullEdWOProblem.showDropDown()
        }
    }
}
