/*
 * Gson-mapped Realm material line. Unlike Labor, quantity and unitCost are non-null Floats
 * defaulting to 0, while billable and the tax and cost figures are nullable.
 */
package com.garlero.riseliving.models.common.workorders

import com.garlero.riseliving.models.common.workorders.category.Materials
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import java.io.Serializable

/** One material line of a work order or estimate: unit cost times quantity plus mark-up and tax. */
open class Material : RealmObject(), Serializable {
    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("position")
    @Expose
    var position: Int = 0

    /**
     * materialId holds the id, and material nests the Materials record with its name, category and
     * rates; that record may be null on its own.
     */
    @SerializedName("material_id")
    @Expose
    var materialId: String? = null

    @SerializedName("material")
    @Expose
    var material: Materials? = null

    /**
     * A missing quantity or unit_cost reads as 0, so a line can show a zero cost rather than null.
     */
    @SerializedName("quantity")
    @Expose
    var quantity: Float = 0f

    /**
     * Nullable here though non-null in Labor, so treat null as not stated.
     */
    @SerializedName("billable")
    @Expose
    var isBillable: Boolean? = null

    @SerializedName("basic_tax_percentage")
    @Expose
    var basicTaxPercentage: Float? = null

    @SerializedName("basic_tax_amount")
    @Expose
    var basicTaxAmount: Float? = null

    @SerializedName("markup_tax_percentage")
    @Expose
    var markupTaxPercentage: Float? = null

    @SerializedName("markup_tax_amount")
    @Expose
    var markupTaxAmount: Float? = null

    @SerializedName("material_cost")
    @Expose
    var materialCost: Float? = null

    @SerializedName("unit_cost")
    @Expose
    var unitCost: Float = 0f

    @SerializedName("total_cost")
    @Expose
    var totalCost: Float? = null

    @SerializedName("exception_rate")
    @Expose
    var exceptionRate: Boolean? = null

    @SerializedName("added_by")
    @Expose
    var addedBy: String? = null

    @SerializedName("added_by_user")
    @Expose
    var addedByUser: AddedBy? = null
}
