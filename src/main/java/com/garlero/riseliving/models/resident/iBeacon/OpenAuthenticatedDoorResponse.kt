package com.garlero.riseliving.models.resident.iBeacon

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The answer to an authenticated door (or booked amenity door) open. doorId and errorMessage are
 * set by the app so an observer knows which door failed and why.
 */
class OpenAuthenticatedDoorResponse {
    @Expose
    @SerializedName("msg")
    var msg: String? = null

    @Transient
    var doorId: String? = null

    @Transient
    var errorMessage: String? = null
}
