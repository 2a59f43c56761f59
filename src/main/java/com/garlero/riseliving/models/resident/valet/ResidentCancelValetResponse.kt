package com.garlero.riseliving.models.resident.valet

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The answer to a resident's cancellation of a valet request; errorMessage is set by the app on failure. */
class ResidentCancelValetResponse {

    @Expose
    @SerializedName("code")
    var code: Int? = null

    @Expose
    @SerializedName("msg")
    var message: String? = null

    var errorMessage: String? = null
}
