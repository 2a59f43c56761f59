package com.garlero.riseliving.models.common.workorders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The property's labor rates. */
class LaborListResponse {
    @SerializedName("msg")
    @Expose
    var msg: String? = null

    @SerializedName("data")
    @Expose
    var laborListResponseData: LaborListResponseData? = null
}

class LaborListResponseData {
    @SerializedName("count")
    @Expose
    var count: Int = 0

    @SerializedName("results")
    @Expose
    var laborList: ArrayList<LaborList>? = null
}

/** A labor rate's hourly rate for one unit: exceptionRate is true when the unit has its own rate. */
class LaborUnitPriceResponse {
    @SerializedName("msg")
    @Expose
    var msg: String? = null

    @SerializedName("data")
    @Expose
    var data: LaborUnitPrice? = null
}

class LaborUnitPrice {
    @SerializedName("exception_rate")
    @Expose
    var exceptionRate: Boolean = false

    @SerializedName("rate")
    @Expose
    var rate: Float? = null
}
