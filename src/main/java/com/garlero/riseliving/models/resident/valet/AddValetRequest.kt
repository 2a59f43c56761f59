/*
 * Holds the body of a request that adds a valet service. It is a Gson data holder whose properties
 * map to snake_case JSON keys through @SerializedName, and it has no logic of its own.
 */
package com.garlero.riseliving.models.resident.valet

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.ui.resident.valet.model.Assignments

class AddValetRequest {

    @Expose
    @SerializedName("firstname")
    var firstname: String? = null

    /**
     * Typed as a whole Assignments object, so Gson writes it as a nested JSON object rather than
     * as a plain value.
     */
    @Expose
    @SerializedName("assignment_service")
    var assignmentService: Assignments? = null

    @Expose
    @SerializedName("minutes")
    var minutes: String? = null

    @Expose
    @SerializedName("lastname")
    var lastname: String? = null

    @Expose
    @SerializedName("message")
    var message: String? = null

    @Expose
    @SerializedName("notify_id")
    var notifyId: String? = null

    @Expose
    @SerializedName("property_id")
    var propertyId: String? = null

    @Expose
    @SerializedName("units_id")
    var unitsId: String? = null

    @Expose
    @SerializedName("users_id")
    var usersId: String? = null

    @Expose
    @SerializedName("user_type_id")
    var userTypeId: String? = null

}
