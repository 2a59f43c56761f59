package com.garlero.riseliving.models.resident.doorAccess

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The doors and lifts the user may open (api/doors-access). errorMessage is set by the app when
 * the call fails; it is never read from the server.
 */
class DoorBeaconAccessResponse {
    @Expose
    @SerializedName("msg")
    var msg: String? = null

    @Expose
    @SerializedName("data")
    var data: Data? = null

    @Transient
    var errorMessage: String? = null

    val doorList: List<DoorBeaconItem>?
        get() = data?.results

    class Data {
        @Expose
        @SerializedName("count")
        var count: Int = 0

        @Expose
        @SerializedName("results")
        var results: ArrayList<DoorBeaconItem>? = null
    }
}
