/*
 * Gson reads msg and a data page; a missing count stays 0 and a missing results list stays null.
 */
package com.garlero.riseliving.models.common.workorders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** One page of assignment groups as the server lists them. */
class AssignmentGroupsResponse {
    @SerializedName("msg")
    @Expose
    var msg: String? = null

    @SerializedName("data")
    @Expose
    var data: Page? = null

    class Page {
        @SerializedName("count")
        @Expose
        var count: Int = 0

        /**
         * The AssignmentGroups elements are Realm classes but arrive unmanaged here.
         */
        @SerializedName("results")
        @Expose
        var results: ArrayList<AssignmentGroups>? = null
    }
}
