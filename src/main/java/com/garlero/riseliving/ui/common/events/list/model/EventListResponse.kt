package com.garlero.riseliving.ui.common.events.list.model

import com.google.gson.annotations.SerializedName

/** One page of the property's events. */
class EventListResponse {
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
        var results: ArrayList<EventItem>? = null
    }
}
