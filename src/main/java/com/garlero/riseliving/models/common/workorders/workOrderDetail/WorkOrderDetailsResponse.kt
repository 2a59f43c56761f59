package com.garlero.riseliving.models.common.workorders.workOrderDetail

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The server's answer carrying one work order. */
class WorkOrderDetailsResponse {
    @SerializedName("msg")
    @Expose
    var msg: String? = null

    @SerializedName("data")
    @Expose
    var data: WorkOrderItemData? = null

    var errorMessage: String? = null

    /** The same work order as [data]. */
    val workOrderItemData: WorkOrderItemData?
        get() = data
}
