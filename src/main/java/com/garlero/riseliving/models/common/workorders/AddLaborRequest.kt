/*
 * Serialized by Gson as the labor line's request body. Only laborRateId, name and notes are
 * nullable, and Gson leaves nulls out by default. The Float and Boolean fields always go out, as 0
 * and false if never set.
 */
package com.garlero.riseliving.models.common.workorders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** A labor line as staff add or edit it on a work order: the rate, the hours and the worked-out costs. */
class AddLaborRequest {
    @SerializedName("labor_rate_id")
    @Expose
    var laborRateId: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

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

    @SerializedName("labor_cost")
    @Expose
    var laborCost: Float = 0f

    @SerializedName("total_cost")
    @Expose
    var totalCost: Float = 0f

    @SerializedName("exception_rate")
    @Expose
    var exceptionRate: Boolean = false

    /**
     * Rate and hours are plain fields with no derived link to laborCost or totalCost, so whoever
     * fills this object sets all of them.
     */
    @SerializedName("rate")
    @Expose
    var rate: Float = 0f

    @SerializedName("hours")
    @Expose
    var hours: Float = 0f

    @SerializedName("notes")
    @Expose
    var notes: String? = null
}
