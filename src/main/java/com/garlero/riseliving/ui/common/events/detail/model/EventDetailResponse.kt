package com.garlero.riseliving.ui.common.events.detail.model

import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.ui.common.events.list.model.EventItem

/** Envelope of one event: the detail read, and the answer of a create or an edit. */
class EventDetailResponse {
    @SerializedName("msg")
    var message: String? = null

    @SerializedName("data")
    var eventData: EventItem? = null

    /** Set on the client: the error text of a failed call. */
    var errorMessage: String? = null

    /** Set on the client: true when the answer is of an edit. */
    var isEventEdit: Boolean? = null
}
