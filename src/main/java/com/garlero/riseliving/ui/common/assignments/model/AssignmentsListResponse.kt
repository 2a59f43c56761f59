package com.garlero.riseliving.ui.common.assignments.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** A page of assignments (api/assignments). errorMessage is set by the app when the call fails. */
class AssignmentsListResponse {
    @SerializedName("msg")
    @Expose
    var msg: String? = null

    @SerializedName("data")
    @Expose
    var data: Data? = null

    val assignmentsList: ArrayList<Assignments>? get() = data?.results

    @Transient
    var errorMessage: String? = null

    class Data {
        @SerializedName("count")
        @Expose
        var count: Int = 0

        @SerializedName("results")
        @Expose
        var results: ArrayList<Assignments>? = null
    }
}
