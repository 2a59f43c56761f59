package com.garlero.riseliving.models.common

import com.google.gson.annotations.SerializedName

/**
 * One language the user can pick: its display name, its ISO code and the locale tag sent to the
 * server. isSelected marks the row of the current app language.
 */
data class LanguageMaster(
    @SerializedName("language")
    var language: String? = null,
    @SerializedName("language_abbreviation")
    var languageAbbreviation: String? = null,
    @SerializedName("locale")
    var locale: String? = null,
    var isSelected: Boolean? = false
)
