package com.garlero.riseliving.models.resident.visitors

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Reply to scheduling visits for several guests: results is the server's text, guestsSMSData the
 * invite data of each guest's visits.
 */
class AddBulkGuestsSchedulingResponse {
    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("results")
    @Expose
    var results: String? = null

    @SerializedName("guestsSMSData")
    @Expose
    var guestsSMSData: List<List<GuestSMSData>>? = null

    class GuestSMSData {
        @SerializedName("SMS_data")
        @Expose
        var smsData: SMSData? = null
    }
}
