package com.garlero.riseliving.models.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The server's message on a created account (which says when it waits for the property's approval). */
class SignUpResponse {
    @SerializedName("msg")
    @Expose
    var msg: String? = null
}
