package com.stripe.android.view

import android.view.View
import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule.GuestDetailsScheduleActivity

/**
 * A focus handler of app screens (the build placed this app lambda under this name); [id] 1: the
 * host field of the guest schedule opens its list when it gains focus.
 */
class `CardFormView$$ExternalSyntheticLambda3`(private val owner: Any, private val id: Int) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        when (id) {
            1 -> (owner as GuestDetailsScheduleActivity).displayHostDropDown(hasFocus)
        }
    }
}
