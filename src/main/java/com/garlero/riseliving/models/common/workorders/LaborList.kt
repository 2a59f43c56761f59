package com.garlero.riseliving.models.common.workorders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** A labor rate of the property: hourly rate, and mark-up and tax percentages where they apply. */
class LaborList : Serializable {
    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("labor")
    @Expose
    var labor: String? = null

    @SerializedName("rate")
    @Expose
    var rate: String? = null

    @SerializedName("is_markup_rate")
    @Expose
    var isMarkupRate: Boolean? = null

    @SerializedName("markup_rate")
    @Expose
    var markUpRate: Float? = null

    @SerializedName("is_taxable")
    @Expose
    var isTaxable: Boolean? = null

    @SerializedName("tax")
    @Expose
    var tax: Float? = null
}
