package com.garlero.riseliving.models.resident.valet

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The answer to a new valet request. Code 400 means a request is already in progress, and message
 * then says so; errorMessage is set by the app when the call fails.
 */
class AddValetResponse {

    @Expose
    @SerializedName("code")
    var code: Int? = null

    @Expose
    @SerializedName("msg")
    var message: String? = null

    var errorMessage: String? = null
}
