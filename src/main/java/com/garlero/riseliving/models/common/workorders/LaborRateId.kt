package com.garlero.riseliving.models.common.workorders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import java.io.Serializable

/** The labor rate a labor line was billed at: its name and whether mark-up and tax apply. */
open class LaborRateId : RealmObject(), Serializable {
    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("labor")
    @Expose
    var labor: String? = null

    @SerializedName("is_markup_rate")
    @Expose
    var isMarkupRate: Boolean? = null

    @SerializedName("is_taxable")
    @Expose
    var isTaxable: Boolean? = null
}
