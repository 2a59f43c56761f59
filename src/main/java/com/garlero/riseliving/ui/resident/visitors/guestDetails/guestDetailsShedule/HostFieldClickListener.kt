package com.plaid.internal

import android.view.View
import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule.GuestDetailsScheduleActivity

/**
 * A click handler of app screens (the build placed this app lambda under this name); [id] 6: a tap
 * on the host field of the guest schedule opens the host list.
 */
class `xa$$ExternalSyntheticLambda0`(private val owner: Any, private val id: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (id) {
            6 -> (owner as GuestDetailsScheduleActivity).displayHostDropDown(true)
        }
    }
}
