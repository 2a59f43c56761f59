/*
 * Holds the body of a guest-details request. Gson writes each field under its serialized key, and
 * by default it leaves out any field that is still null.
 */
package com.garlero.riseliving.models.resident.visitors

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GuestDetailsRequest {

    @Expose
    @SerializedName("loggedinuserid")
    var loggedInUserId: String? = null

    @Expose
    @SerializedName("guest_id")
    var guestId: String? = null
    @Expose
    @SerializedName("notification")
    var notification	: Boolean ? = null
    @Expose
    @SerializedName("schedule_id")
    var scheduleId: String? = null
}
