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
}
