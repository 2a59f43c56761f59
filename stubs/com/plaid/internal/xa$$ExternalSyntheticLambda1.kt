// Stand-in for a compiler-named click listener of Plaid Link's internals (the SDK is not served
// here), which the app reuses for the arrow beside a drop-down field: a click opens the
// suggestions of the drop-down field next to it (the first one in the same parent).
package com.plaid.internal

import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView

class `xa$$ExternalSyntheticLambda1`(private val target: Any, private val classId: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        val parent = view?.parent as? ViewGroup ?: return
        for (i in 0 until parent.childCount) {
            val field = parent.getChildAt(i)
            if (field is AutoCompleteTextView) {
                if (!field.isPopupShowing) field.showDropDown()
                return
            }
        }
    }
}
