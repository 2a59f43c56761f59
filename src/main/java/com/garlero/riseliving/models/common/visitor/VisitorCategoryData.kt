/*
 * Holds a key/value visitor category read by Gson, with a local selected flag that defaults to
 * false.
 */
package com.garlero.riseliving.models.common.visitor

import com.google.gson.annotations.SerializedName

data class VisitorCategoryData(
    @SerializedName("key")
    var key: String? = null,
    @SerializedName("value")
    var value: String? = null,
    var selected: Boolean = false
)
