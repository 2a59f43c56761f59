package com.garlero.riseliving.models.staff

import com.garlero.riseliving.models.common.ThreadDatum
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** Answer to a comment added to a service's thread: code 200 when it was stored. */
class AddThreadResponse {
    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("msg")
    @Expose
    var message: String? = null

    @SerializedName("data")
    @Expose
    var data: ThreadDatum? = null
}
