package com.garlero.riseliving.models.resident.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** A resident's rating of a finished service (a work order). */
class AddRaitingRequest {
    @SerializedName("service_id")
    @Expose
    var serviceId: String? = null

    @SerializedName("rating")
    @Expose
    var rating: Double? = null
}
