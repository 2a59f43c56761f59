package com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule

import android.widget.AdapterView

/**
 * The host picked from the host drop-down of the schedule screen.
 */
class GuestDetailsScheduleItemClickListener(activity: GuestDetailsScheduleActivity) :
    AdapterView.OnItemClickListener by HostNameItemClickListener(activity)
