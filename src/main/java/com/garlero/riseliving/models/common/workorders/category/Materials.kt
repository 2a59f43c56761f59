/*
 * Gson-mapped Realm record of one material. unitCost and tax are non-null and read 0 when absent,
 * while the markup rate and both flags are nullable.
 */
package com.garlero.riseliving.models.common.workorders.category

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import java.io.Serializable

/** A material of a material category with its unit cost and whether mark-up and tax apply. */
open class Materials : RealmObject(), Serializable {
    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("material_category_id")
    @Expose
    var materialCategoryId: String? = null

    @SerializedName("unit_cost")
    @Expose
    var unitCost: Float = 0f

    @SerializedName("is_markup_rate")
    @Expose
    var isMarkupRate: Boolean? = null

    /**
     * markupRate may be null even when isMarkupRate is true, so check both before using it.
     */
    @SerializedName("markup_rate")
    @Expose
    var markupRate: Float? = null

    @SerializedName("is_taxable")
    @Expose
    var isTaxable: Boolean? = null

    @SerializedName("tax")
    @Expose
    var tax: Float = 0f
}
