package com.garlero.riseliving.models.staff.workorder.estimation

import com.garlero.riseliving.models.common.workorders.Labor
import com.garlero.riseliving.models.common.workorders.Material
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** A work order's estimate as staff write it: the estimated hours and cost, notes, and its labor and material lines. */
class AddEstimateReportRequest {
    @SerializedName("hours")
    @Expose
    var hours: Float? = null

    @SerializedName("cost")
    @Expose
    var cost: Float? = null

    @SerializedName("notes")
    @Expose
    var notes: String? = null

    @SerializedName("labors")
    @Expose
    var labors: ArrayList<Labor> = ArrayList()

    @SerializedName("materials")
    @Expose
    var materials: ArrayList<Material> = ArrayList()
}
