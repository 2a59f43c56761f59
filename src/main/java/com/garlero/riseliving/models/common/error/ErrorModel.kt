package com.garlero.riseliving.models.common.error

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A failed request as ApiHelper reports it. msg and error are read from the server's error body
 * ({"msg": ..., "error": {"description": ...}}); responseCode is the HTTP status, or 0 when no
 * response arrived; errorResponse is the error text to show: the description, else msg, else the
 * raw body.
 */
class ErrorModel {
    @SerializedName("msg")
    @Expose
    var msg: String? = null

    @SerializedName("error")
    @Expose
    var error: ErrorDetail? = null

    var responseCode: Int = 0

    var errorResponse: String? = null

    class ErrorDetail {
        @SerializedName("description")
        @Expose
        var description: String? = null
    }
}
