/*
 * Realm-stored, Gson-mapped labor line. The cost and tax figures are nullable Floats read as the
 * server sends them, while position and billable default to 0 and false when absent.
 */
package com.garlero.riseliving.models.common.workorders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import java.io.Serializable

/** One labor line of a work order or estimate: rate times hours plus mark-up and basic tax. */
open class Labor : RealmObject(), Serializable {
    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("position")
    @Expose
    var position: Int = 0

    /**
     * laborRateId holds the rate's id and laborRate the nested rate object; either can be null
     * independently of the other.
     */
    @SerializedName("labor_rate_id")
    @Expose
    var laborRateId: String? = null

    @SerializedName("labor_rate")
    @Expose
    var laborRate: LaborRateId? = null

    @SerializedName("billable")
    @Expose
    var isBillable: Boolean = false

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

    @SerializedName("labor_cost")
    @Expose
    var laborCost: Float? = null

    @SerializedName("total_cost")
    @Expose
    var totalCost: Float? = null

    /**
     * Rate and hours may each be null, so multiply them only after null checks.
     */
    @SerializedName("rate")
    @Expose
    var rate: Float? = null

    @SerializedName("hours")
    @Expose
    var hours: Float? = null

    @SerializedName("exception_rate")
    @Expose
    var exceptionRate: Boolean? = null

    @SerializedName("notes")
    @Expose
    var notes: String? = null

    /**
     * addedBy holds the plain string and addedByUser the nested AddedBy object, each filled only
     * when its own key is present.
     */
    @SerializedName("added_by")
    @Expose
    var addedBy: String? = null

    @SerializedName("added_by_user")
    @Expose
    var addedByUser: AddedBy? = null
}
