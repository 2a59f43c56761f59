/*
 * Gson reads msg, and reads the call under the data key into callElevator. errorMessage is
 * @Transient, so Gson neither reads nor writes it, and it can only be set in code.
 */
package com.garlero.riseliving.models.resident.schindler

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** An elevator call (api/elevator-calls): the floor it was called from and the floor it goes to. */
class CallElevatorResponse {
    @Expose
    @SerializedName("msg")
    var msg: String? = null

    @Expose
    @SerializedName("data")
    var callElevator: CallElevator? = null

    @Transient
    var errorMessage: String? = null

    /**
     * The floors and the terminal are kept as the string ids the server sends.
     */
    class CallElevator {
        @Expose
        @SerializedName("_id")
        var id: String? = null

        @Expose
        @SerializedName("terminal_id")
        var terminalId: String? = null

        @Expose
        @SerializedName("floor_id")
        var floorId: String? = null

        @Expose
        @SerializedName("current_floor")
        var currentFloor: String? = null

        @Expose
        @SerializedName("destination_floor")
        var destinationFloor: String? = null

        /**
         * Stays false when the reply has no is_nfc_tap key.
         */
        @Expose
        @SerializedName("is_nfc_tap")
        var isNfcTap: Boolean = false
    }
}
