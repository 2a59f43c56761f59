package com.garlero.riseliving.models.resident.visitors

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Reply to scheduling a guest's visits, with the invite data of each visit.
 */
class AddScheduleResponse {
    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("SMS_data")
    @Expose
    var smsData: List<SMSData>? = null
}
