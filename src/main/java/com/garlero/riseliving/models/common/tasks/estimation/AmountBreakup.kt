package com.garlero.riseliving.models.common.tasks.estimation

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import java.io.Serializable

/** Labor and material parts of an amount, and their sum. */
open class AmountBreakup : RealmObject(), Serializable {

    @SerializedName("total")
    @Expose
    var total: String? = null

    @SerializedName("labor")
    @Expose
    var labor: AmountPart? = null

    @SerializedName("material")
    @Expose
    var material: AmountPart? = null

    @SerializedName("subtotal")
    @Expose
    var subtotal: String? = null

    @SerializedName("sales_tax")
    @Expose
    var salesTax: String? = null

    @SerializedName("markup_cost")
    @Expose
    var markupCost: String? = null
}

/** One part of an amount breakup: its total, and the cost before mark-up and tax. */
open class AmountPart : RealmObject(), Serializable {

    @SerializedName("total")
    @Expose
    var total: String? = null

    @SerializedName("total_cost")
    @Expose
    var totalCost: String? = null

    @SerializedName("total_tax")
    @Expose
    var totalTax: String? = null

    @SerializedName("total_markup")
    @Expose
    var totalMarkup: String? = null
}
