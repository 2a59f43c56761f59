package com.garlero.riseliving.models.staff

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The answer to logging a staff user out. */
class LogOutResponse {
    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("msg")
    @Expose
    var msg: String? = null
}
