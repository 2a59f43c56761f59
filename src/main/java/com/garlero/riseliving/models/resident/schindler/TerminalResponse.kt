package com.garlero.riseliving.models.resident.schindler

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The elevator terminals of the property. errorMessage is set by the app on failure. */
class TerminalResponse {
    @Expose
    @SerializedName("msg")
    var msg: String? = null

    @Expose
    @SerializedName("data")
    var data: Data? = null

    @Transient
    var errorMessage: String? = null

    class Data {
        @Expose
        @SerializedName("count")
        var count: Int = 0

        @Expose
        @SerializedName("results")
        var terminalList: List<Terminal>? = null
    }
}
