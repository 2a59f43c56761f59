package com.garlero.riseliving.ui.common.events.detail.model

import com.google.gson.annotations.SerializedName

/** An RSVP change: for one occurrence, or with [allOccurrences] for every coming occurrence of the event. */
class EventRsvpRequest(
    @SerializedName("event_id")
    var eventId: String,
    @SerializedName("event_occurrence_id")
    var eventOccurrenceId: String?,
    @SerializedName("is_attending")
    var isAttending: Boolean,
    @SerializedName("all_occurrences")
    var allOccurrences: Boolean = false
)
