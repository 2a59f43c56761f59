package com.garlero.riseliving.models.staff.workorder

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** Puts a work order on hold (true) or resumes it (false), with an optional note. */
class OnHoldResumeWorkOrderRequest(
    @SerializedName("on_hold")
    @Expose
    var onHold: Boolean = true,

    @SerializedName("note")
    @Expose
    var note: String? = null
)
