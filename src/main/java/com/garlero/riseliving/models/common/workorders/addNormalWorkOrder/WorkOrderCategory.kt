package com.garlero.riseliving.models.common.workorders.addNormalWorkOrder

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import java.io.Serializable

/** A work-order category with its name and whether sales tax or mark-up are waived for it. */
open class WorkOrderCategory : RealmObject(), Serializable {
    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("text_name")
    @Expose
    var textName: String? = null

    @SerializedName("sales_tax_exemption")
    @Expose
    var salesTaxExemption: Boolean = false

    @SerializedName("markup_tax_exemption")
    @Expose
    var markupTaxExemption: Boolean = false
}
