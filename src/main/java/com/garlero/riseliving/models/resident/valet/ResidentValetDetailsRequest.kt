/*
 * Gson data holder for a valet details request, identifying the service, property and user by
 * their ids.
 */
package com.garlero.riseliving.models.resident.valet

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ResidentValetDetailsRequest {

    @Expose
    @SerializedName("service_id")
    var serviceId: String? = null

    @Expose
    @SerializedName("property_id")
    var propertyId: String? = null

    @Expose
    @SerializedName("users_id")
    var usersId: String? = null

    /**
     * Non-null and false by default, so Gson writes it even when it is never set, while the null
     * Strings are left out.
     */
    @Expose
    @SerializedName("make_true")
    var makeTrue: Boolean = false
}
