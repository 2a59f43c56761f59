// Stand-in for a compiler-named click listener of Plaid Link's internals (the SDK is not served
// here), which the app reuses for its drop-down fields: a click on the field opens its suggestions.
package com.plaid.internal

import android.view.View
import android.widget.AutoCompleteTextView

class `xa$$ExternalSyntheticLambda0`(private val target: Any, private val classId: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        if (view is AutoCompleteTextView && !view.isPopupShowing) view.showDropDown()
    }
}
