/*
 * Request body that Gson serializes from these fields. Every number is a non-null Float and every
 * flag a non-null Boolean defaulting to zero or false, so unset values go out as 0 and false
 * rather than being left out.
 */
package com.garlero.riseliving.models.common.workorders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** A material line as staff add or edit it on a work order: the material, its quantity and the worked-out costs. */
class AddEditMaterialRequest {
    @SerializedName("material_category_id")
    @Expose
    var materialCategoryId: String? = null

    @SerializedName("material_id")
    @Expose
    var materialId: String? = null

    @SerializedName("quantity")
    @Expose
    var quantity: Float = 0f

    @SerializedName("billable")
    @Expose
    var billable: Boolean = false

    @SerializedName("basic_tax_percentage")
    @Expose
    var basicTaxPercentage: Float = 0f

    @SerializedName("basic_tax_amount")
    @Expose
    var basicTaxAmount: Float = 0f

    @SerializedName("markup_tax_percentage")
    @Expose
    var markupTaxPercentage: Float = 0f

    @SerializedName("markup_tax_amount")
    @Expose
    var markupTaxAmount: Float = 0f

    /**
     * The sender fills material cost, unit cost and total cost itself; nothing here derives one
     * from another, so keep them consistent before sending.
     */
    @SerializedName("material_cost")
    @Expose
    var materialCost: Float = 0f

    @SerializedName("unit_cost")
    @Expose
    var unitCost: Float = 0f

    @SerializedName("total_cost")
    @Expose
    var totalCost: Float = 0f

    @SerializedName("exception_rate")
    @Expose
    var exceptionRate: Boolean = false
}
