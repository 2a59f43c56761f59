package com.garlero.riseliving.models.staff.visitors

import com.garlero.riseliving.models.resident.visitors.Guest
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** One page of the property's pre-authorised visitors; listCount is the number of all matches. */
class VisitorsListForPropertyResponse {
    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("listCount")
    @Expose
    var listCount: Int? = null

    @SerializedName("results")
    @Expose
    var results: ArrayList<Guest>? = null
}
