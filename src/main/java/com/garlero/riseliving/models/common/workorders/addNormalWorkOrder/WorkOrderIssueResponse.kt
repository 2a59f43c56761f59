package com.garlero.riseliving.models.common.workorders.addNormalWorkOrder

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** One page of the issues a resident can raise a work order for: {"msg", "data": {"count", "results"}}. */
class WorkOrderIssueResponse {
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

        @SerializedName("results")
        @Expose
        var results: ArrayList<WorkOrderIssueList>? = null
    }

    /** An issue, picked by its name in the issue dropdown. */
    class WorkOrderIssueList {
        @SerializedName("_id")
        @Expose
        var id: String? = null

        @SerializedName("name")
        @Expose
        var name: String? = null
    }
}
