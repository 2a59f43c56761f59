package com.garlero.riseliving.models.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The server's message and the locale it stored for the user. */
class ChangeLanguageResponse {
    @SerializedName("msg")
    @Expose
    var msg: String? = null

    @SerializedName("data")
    @Expose
    var data: Data? = null

    class Data {
        @SerializedName("locale")
        @Expose
        var locale: String? = null
    }
}
