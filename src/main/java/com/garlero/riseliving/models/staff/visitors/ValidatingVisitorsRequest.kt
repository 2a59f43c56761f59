/*
 * Gson request body for validating a visitor schedule, sending the user type, schedule id,
 * logged-in user id and a Boolean flag, all null until set.
 */
package com.garlero.riseliving.models.staff.visitors

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ValidatingVisitorsRequest {
    @SerializedName("user_type_id")
    @Expose
    var userTypeId: String? = null

    @SerializedName("schedule_id")
    @Expose
    var scheduleId: String? = null

    @SerializedName("loggedinuserid")
    @Expose
    var loggedInUserId: String? = null

    @SerializedName("flag")
    @Expose
    var flag: Boolean? = null
}
