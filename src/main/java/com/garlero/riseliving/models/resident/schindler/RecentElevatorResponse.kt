package com.garlero.riseliving.models.resident.schindler

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The user's latest elevator calls (api/elevator-calls). errorMessage is set by the app on failure. */
class RecentElevatorResponse {
    @Expose
    @SerializedName("msg")
    var msg: String? = null

    @Expose
    @SerializedName("data")
    var page: Page? = null

    @Transient
    var errorMessage: String? = null

    val data: List<CallElevatorResponse.CallElevator>?
        get() = page?.results

    class Page {
        @Expose
        @SerializedName("results")
        var results: List<CallElevatorResponse.CallElevator>? = null
    }
}
