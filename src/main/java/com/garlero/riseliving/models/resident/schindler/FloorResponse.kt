package com.garlero.riseliving.models.resident.schindler

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The floors a terminal can send the elevator to (api/elevator-floors). errorMessage is set by the app on failure. */
class FloorResponse {
    @Expose
    @SerializedName("msg")
    var msg: String? = null

    @Expose
    @SerializedName("data")
    var data: Data? = null

    @Transient
    var errorMessage: String? = null

    val floorList: List<Terminal>?
        get() = data?.results

    class Data {
        @Expose
        @SerializedName("results")
        var results: List<Terminal>? = null
    }
}
