package com.garlero.riseliving.ui.common.events.list.model

import com.google.gson.annotations.SerializedName

/** One dated occurrence of an event, with the user's RSVP to it; a row with [showLoading] is the page loader. */
class EventOccurrence {
    @SerializedName("_id")
    var id: String = ""

    @SerializedName("event_id")
    var eventId: String? = null

    @SerializedName("start_date")
    var startDate: String? = null

    @SerializedName("end_date")
    var endDate: String? = null

    @SerializedName("is_attending")
    var isAttending: Boolean = false

    @SerializedName("attending_count")
    var attendingCount: Int = 0

    var occurrenceSelected: Boolean = false
    var showLoading: Boolean = false

    /** True while an RSVP change of this occurrence is on its way to the server. */
    var requestInProgress: Boolean = false

    /** Applies the user's new RSVP to this occurrence and ends its request. */
    fun updateAttendingCount(attendanceStatus: Boolean?) {
        val attending = attendanceStatus == true
        if (attending != isAttending) attendingCount = maxOf(0, attendingCount + if (attending) 1 else -1)
        isAttending = attending
        requestInProgress = false
    }
}
