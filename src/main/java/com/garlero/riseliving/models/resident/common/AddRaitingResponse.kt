package com.garlero.riseliving.models.resident.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The server's answer to a rating: its message. */
class AddRaitingResponse {
    @SerializedName("msg")
    @Expose
    var msg: String? = null
}
