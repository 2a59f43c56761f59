/*
 * Gson fills the reply's code, message and schedule_id; each stays null when the reply omits it.
 */
package com.garlero.riseliving.models.resident.visitors

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AddGuestScheduleResponse {
    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("schedule_id")
    @Expose
    var scheduleId: String? = null
}
