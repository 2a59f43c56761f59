// Stand-in for the compiler-named focus listener of Stripe Android's CardFormView (the SDK is not
// served here), which the app reuses for its drop-down fields: a field that gains focus opens its
// suggestions. target is the screen that set it, classId the use (kept as the app passes them).
package com.stripe.android.view

import android.view.View
import android.widget.AutoCompleteTextView

class `CardFormView$$ExternalSyntheticLambda3`(private val target: Any, private val classId: Int) :
    View.OnFocusChangeListener {
    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        if (hasFocus && view is AutoCompleteTextView && view.windowToken != null) view.showDropDown()
    }
}
