package com.garlero.riseliving.models.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** An answer that carries only the server's message. */
open class UserMessageResponse {
    @SerializedName("msg")
    @Expose
    var message: String? = null
}
