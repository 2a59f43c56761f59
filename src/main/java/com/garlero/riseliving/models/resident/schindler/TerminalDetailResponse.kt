package com.garlero.riseliving.models.resident.schindler

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** One elevator terminal, e.g. the one an NFC tag names. errorMessage is set by the app on failure. */
class TerminalDetailResponse {
    @Expose
    @SerializedName("msg")
    var msg: String? = null

    @Expose
    @SerializedName("data")
    var terminalData: Terminal? = null

    @Transient
    var errorMessage: String? = null
}
