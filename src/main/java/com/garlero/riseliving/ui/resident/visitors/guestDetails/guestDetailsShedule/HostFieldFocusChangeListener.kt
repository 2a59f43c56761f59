package com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule

import android.view.View

/**
 * A focus handler of app screens; [id] 1: the host field of the guest schedule opens its list when
 * it gains focus.
 */
class HostFieldFocusChangeListener(private val owner: Any, private val id: Int) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        when (id) {
            1 -> (owner as GuestDetailsScheduleActivity).displayHostDropDown(hasFocus)
        }
    }
}
