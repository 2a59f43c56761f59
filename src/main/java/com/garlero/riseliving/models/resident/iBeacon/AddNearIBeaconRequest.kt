/*
 * Holds the body sent when the device reports a nearby iBeacon: user, property, timezone, the
 * beacon's uuid, major and minor, whether it is inside the region, and an exit time, each mapped
 * by Gson to the key in its @SerializedName.
 */
package com.garlero.riseliving.models.resident.iBeacon

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AddNearIBeaconRequest {
    @SerializedName("user_id")
    @Expose
    var userId: String? = null

    @SerializedName("property_id")
    @Expose
    var propertyId: String? = null

    @SerializedName("timezone")
    @Expose
    var timezone: String? = null

    @SerializedName("uuid")
    @Expose
    var uuid: String? = null

    @SerializedName("major")
    @Expose
    var major: Int? = null

    @SerializedName("minor")
    @Expose
    var minor: Int? = null

    @SerializedName("is_inside_region")
    @Expose
    var is_inside_region: Int? = null

    @SerializedName("api_version")
    @Expose
    var apiVersion: String? = "2.0"

    @SerializedName("exit_time")
    @Expose
    var exitTime: String? = null

    /**
     * Lists every field except apiVersion.
     */
    override fun toString(): String {
        return "AddNearIBeaconRequest(userId=$userId, propertyId=$propertyId, timezone=$timezone, uuid=$uuid, major=$major, minor=$minor, is_inside_region=$is_inside_region, exitTime = $exitTime)"
    }
}
