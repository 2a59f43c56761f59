/*
 * Reads one assignment: the server's message and, in data, its fields.
 */
package com.garlero.riseliving.models.common.assignments

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** One assignment with all its fields (api/assignments/{id}). */
class AssignmentDetailsResponse {
    @SerializedName("msg")
    @Expose
    var msg: String? = null

    @SerializedName("data")
    @Expose
    var data: AssignmentDetails? = null

    /**
     * Inherits all of the request's fields and adds only _id, so a loaded assignment has the same
     * shape as a new one.
     */
    class AssignmentDetails : AddAssignmentsRequest() {
        @SerializedName("_id")
        @Expose
        var id: String? = null
    }
}
