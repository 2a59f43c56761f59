package com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule

import android.view.View

/**
 * A click handler of app screens; [id] 6: a tap on the host field's arrow of the guest schedule
 * opens the host list.
 */
class HostArrowClickListener(private val owner: Any, private val id: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (id) {
            6 -> (owner as GuestDetailsScheduleActivity).displayHostDropDown(true)
        }
    }
}
