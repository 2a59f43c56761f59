package com.garlero.riseliving.models.staff

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.Ignore
import io.realm.annotations.PrimaryKey

/** One unit of a property, as the unit lists send it and the local database keeps it. */
open class UnitModel : RealmObject() {
    @PrimaryKey
    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("unit_number")
    @Expose
    var unitNumber: String? = null

    @SerializedName("property_id")
    @Expose
    var propertyId: String? = null

    /** False for a unit the server has disabled; DBHelper then removes it. */
    @SerializedName("status")
    @Expose
    var status: Boolean? = null

    /** Whether a picker shows this unit as chosen; never stored. */
    @Ignore
    var isSelected: Boolean = false
}
