package com.garlero.riseliving.models.staff

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The answer when staff mark a valet request as picked up. */
class RemoveValetResponse {

    @Expose
    @SerializedName("code")
    var code: Int? = null

    @Expose
    @SerializedName("message")
    var message: String? = null
}
