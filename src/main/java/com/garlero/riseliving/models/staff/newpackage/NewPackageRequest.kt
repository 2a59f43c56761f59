/*
 * Gson writes only the data object, which always exists since it starts as a new Data;
 * packageImages is transient and so never part of the JSON.
 */
package com.garlero.riseliving.models.staff.newpackage

import com.google.gson.annotations.SerializedName

/** A package registered by staff: its data and the local paths of its photos. */
class NewPackageRequest {
    @SerializedName("data")
    var data = Data()

    @Transient
    var packageImages: List<String>? = null

    class Data {
        @SerializedName("property_id")
        var propertyId: String? = null

        @SerializedName("carrier")
        var carrier: String? = null

        /**
         * Ids sent as a JSON array under notify_id.
         */
        @SerializedName("notify_id")
        var notifyId: ArrayList<String>? = null

        @SerializedName("units_id")
        var unitsId: String? = null

        @SerializedName("package_room_id")
        var packageRoomId: String? = null

        @SerializedName("package_type")
        var packageType: String? = null

        @SerializedName("resident_name")
        var residentName: String? = null
    }
}
