package com.garlero.riseliving.models.common.forms

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The answer to submitting or editing a form response. */
class EditFormResponse {
    @SerializedName("code")
    @Expose
    var code: Int = 0

    @SerializedName("message")
    @Expose
    var message: String? = null
}
