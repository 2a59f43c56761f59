package com.garlero.riseliving.models.staff.packages

import com.google.gson.annotations.SerializedName

/** A page of packages: count of all matches and this page's items. */
class AdditionalPackageResponse {
    @SerializedName("count")
    var listCount: Int? = null

    @SerializedName("results")
    var results: ArrayList<AdditionalPackageItem>? = null

    var errorMessage: String? = null

    /** The message the server answered with. */
    @SerializedName("msg")
    var message: String? = null
}
