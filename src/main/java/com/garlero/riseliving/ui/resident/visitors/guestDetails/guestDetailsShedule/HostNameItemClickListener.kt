/*
 * Picks the hostResidentList entry for a tapped host name and tells duplicate names apart by their
 * order in the list.
 */
package com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule

import android.view.View
import android.widget.AdapterView

class HostNameItemClickListener(private val activity: GuestDetailsScheduleActivity) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) =
        (parent.getItemAtPosition(position) as String).let { hostName ->
            activity.hostResidentItem = activity.hostResidentList[
                nthIndexOf(hostName, (0 until position).count { parent.getItemAtPosition(it) == hostName })
            ]
        }

    /**
     * For example, with items Ann, Bob, Ann, tapping position 2 counts one earlier Ann, so the
     * second Ann in hostNameList supplies the index.
     */
    private fun nthIndexOf(hostName: String, occurrence: Int): Int =
        activity.hostNameList.withIndex().filter { it.value == hostName }[occurrence].index
}
