package com.garlero.riseliving.ui.resident.valet.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The resident's valet requests, newest first; errorMessage is set by the app when the call fails. */
class ValetListResponse {

    @Expose
    @SerializedName("code")
    var code: Int? = null

    @Expose
    @SerializedName("msg")
    var message: String? = null

    @Expose
    @SerializedName("data")
    var data: List<ValetItem>? = null

    var errorMessage: String? = null
}
