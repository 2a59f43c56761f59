package com.garlero.riseliving.models.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

/** The unit a user lives in, as the user object carries it. */
open class UnitsId : RealmObject() {
    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("unit_number")
    @Expose
    var unitNumber: String? = null

    /** Whether packages may be logged for this unit. */
    @SerializedName("is_package_enable")
    @Expose
    var isUnitEnable: Boolean? = null
}
