package com.garlero.riseliving.ui.resident.valet.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The cars or cabs booked by the resident that a valet request can name; errorMessage is set by the app on failure. */
class ValetAssignmentsCategoryResponse {

    @Expose
    @SerializedName("msg")
    var message: String? = null

    @Expose
    @SerializedName("data")
    var data: List<Assignments>? = null

    var errorMessage: String? = null
}
