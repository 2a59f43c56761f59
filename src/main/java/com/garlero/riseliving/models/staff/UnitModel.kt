package com.garlero.riseliving.models.staff

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.user.VisitorFloorInfo
import com.garlero.riseliving.models.common.user.VisitorSuiteInfo
import io.realm.RealmList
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
    /** The floors a visitor of this unit may be sent to. */
    @SerializedName("visitor_floors")
    @Expose
    var visitorFloorList: RealmList<VisitorFloorInfo>? = null

    @SerializedName("visitor_default_floor")
    @Expose
    var visitorDefaultFloor: VisitorFloorInfo? = null

    @SerializedName("suites")
    @Expose
    var visitorSuitesList: RealmList<VisitorSuiteInfo>? = null

    /** Whether packages may be logged for this unit. */
    @SerializedName("is_package_enable")
    @Expose
    var isUnitEnable: Boolean? = null
}
