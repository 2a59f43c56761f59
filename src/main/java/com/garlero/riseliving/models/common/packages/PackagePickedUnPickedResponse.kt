package com.garlero.riseliving.models.common.packages

import com.google.gson.annotations.SerializedName

/**
 * Answer to a package status change (picked / un-picked). messageKey holds a string resource id
 * as text on success; errorMessage is set on failure.
 */
class PackagePickedUnPickedResponse {
    @SerializedName("msg")
    var message: String? = null

    var messageKey: String? = null

    var errorMessage: String? = null
}
