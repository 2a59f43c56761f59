package com.garlero.riseliving.models.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The locale the user picked, e.g. "fr". */
class ChangeLanguageRequest {
    @SerializedName("locale")
    @Expose
    var locale: String? = null
}
