/*
 * Gson model for a package location update reply, whose only content is a nested result object
 * holding an optional message.
 */
package com.garlero.riseliving.models.staff.visitors

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PackageLocationUpdateResponse {
    @SerializedName("result")
    @Expose
    var result: PackageLocationUpdateResult? = null

    class PackageLocationUpdateResult {
        @SerializedName("message")
        @Expose
        var message: String? = null
    }
}
