package com.garlero.riseliving.ui.common.events.detail.model

import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.ui.common.events.list.model.EventOccurrence

/** One page of an event's occurrences. */
class EventOccurrenceListResponse {
    @SerializedName("msg")
    var message: String? = null

    @SerializedName("data")
    var data: Data? = null

    /** Set on the client: the error text of a failed call. */
    var errorMessage: String? = null

    class Data {
        @SerializedName("count")
        var count: Int = 0

        @SerializedName("results")
        var results: ArrayList<EventOccurrence>? = null
    }
}
