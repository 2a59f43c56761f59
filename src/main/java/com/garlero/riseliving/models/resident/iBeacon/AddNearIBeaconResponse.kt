/*
 * Receives the reply to a near-beacon report: a code plus a data block nesting door controller
 * details beside presence, staff and alert strings. Every field is nullable, so a key missing from
 * the JSON stays null.
 */
package com.garlero.riseliving.models.resident.iBeacon

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AddNearIBeaconResponse {

    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("data")
    @Expose
    var data: Data? = null

    inner class DoorController {

        @SerializedName("message")
        @Expose
        var message: String? = null

        @SerializedName("authentication_required")
        @Expose
        var authenticationRequired: Boolean? = null

        @SerializedName("doors")
        @Expose
        var doors: ArrayList<String>? = null
    }

    inner class Data {

        @SerializedName("door_controller")
        @Expose
        var doorController: DoorController? = null

        @SerializedName("log_presence")
        @Expose
        var logPresence: String? = null

        @SerializedName("notify_staff")
        @Expose
        var notifyStaff: String? = null

        @SerializedName("alerts")
        @Expose
        var alerts: String? = null
    }

    override fun toString(): String {
        // Safe calls print "null" for a missing level instead of throwing. doors is wrapped in a
        // one-element array before contentDeepToString, so a list of A and B prints as [[A, B]]
        // and a null list prints as [null].
        return "AddNearIBeaconResponse(code=${code} , data=Data(logPresence=${data?.logPresence} , doorController=DoorController(message=${data?.doorController?.message}, " +
                "authenticationRequired=${data?.doorController?.authenticationRequired}, doors=${arrayOf(data?.doorController?.doors).contentDeepToString()}), notifyStaff=${data?.notifyStaff}, alerts=${data?.alerts}))"
    }
}
