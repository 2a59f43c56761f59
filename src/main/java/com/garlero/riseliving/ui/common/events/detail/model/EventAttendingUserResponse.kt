package com.garlero.riseliving.ui.common.events.detail.model

import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.UsersId

/** One page of an event's RSVPs, each with the user who answered. */
class EventAttendingUserResponse {
    @SerializedName("msg")
    var message: String? = null

    @SerializedName("data")
    var attendingGuestData: AttendingGuestData? = null

    /** Set on the client: the error text of a failed call. */
    var errorMessage: String? = null

    class AttendingGuestData {
        @SerializedName("count")
        var count: Int = 0

        @SerializedName("results")
        var attendingGuestList: ArrayList<AttendingGuest>? = null
    }

    class AttendingGuest {
        @SerializedName("_id")
        var id: String? = null

        /** 1 attending, 0 not attending. */
        @SerializedName("is_attending")
        var isAttending: Int = 0

        @SerializedName("rsvp_user_info")
        var rsvpUserInfo: UsersId? = null
    }
}
