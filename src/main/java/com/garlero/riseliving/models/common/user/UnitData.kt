package com.garlero.riseliving.models.common.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A unit with its residents (the hosts a guest may be scheduled for) and the suites of the unit.
 */
class UnitData {
    @SerializedName("units_id")
    @Expose
    var unitsId: String? = null

    @SerializedName("unit_number")
    @Expose
    var unitNumber: String? = null

    @SerializedName("residents")
    @Expose
    var residentList: ArrayList<User>? = null

    @SerializedName("suites")
    @Expose
    var visitorSuitesList: ArrayList<VisitorSuiteInfo>? = null

    @SerializedName("visitor_floors")
    @Expose
    var visitorFloorList: ArrayList<VisitorFloorInfo>? = null

    @SerializedName("visitor_default_floor")
    @Expose
    var visitorDefaultFloor: VisitorFloorInfo? = null
}
