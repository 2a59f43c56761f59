package com.garlero.riseliving.models.common.workorders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A material's unit cost for one unit: exceptionRate is true when the unit has its own price for it instead of the
 * material's usual one.
 */
class MaterialUnitPriceResponse {
    @SerializedName("msg")
    @Expose
    var msg: String? = null

    @SerializedName("data")
    @Expose
    var data: Material? = null

    /** The priced material line, as the screens name it. */
    val workOrderItemData: Material?
        get() = data
}
