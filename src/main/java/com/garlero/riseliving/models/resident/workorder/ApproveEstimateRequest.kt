package com.garlero.riseliving.models.resident.workorder

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The resident's answer to an estimate: 1 accepted, 2 declined. */
class ApproveEstimateRequest {
    @SerializedName("accepted")
    @Expose
    var accepted: Int? = null
}
