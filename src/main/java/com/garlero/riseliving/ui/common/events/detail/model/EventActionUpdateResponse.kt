package com.garlero.riseliving.ui.common.events.detail.model

import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.ui.common.events.list.model.EventOccurrence

/** Answer of an RSVP change: the status now held and, for a recurring event, the occurrences it could not change. */
class EventActionUpdateResponse {
    @SerializedName("msg")
    var message: String? = null

    @SerializedName("data")
    var eventOccurrenceData: EventOccurrenceData? = null

    /** Set on the client: the RSVP status the server took, null when the change failed. */
    var eventAttendanceStatus: Boolean? = null

    /** Set on the client: the occurrence the change was for (null for the event or all its occurrences). */
    var eventOccurrenceId: String? = null

    /** Set on the client: the error text of a failed call. */
    var errorMessage: String? = null

    class EventOccurrenceData {
        @SerializedName("is_attending")
        var isAttending: Boolean? = null

        /** Occurrences the change did not apply to (e.g. full or past ones). */
        @SerializedName("failed_occurrences")
        var eventOccurrenceList: ArrayList<EventOccurrence>? = null
    }
}
