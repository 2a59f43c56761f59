package com.garlero.riseliving.models.resident.visitors

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Several guests to add at once for a resident; the reply says which are new (valid) and which
 * already have a pass (invalid).
 */
class AddBulkGuestsRequest {
    @SerializedName("property_id")
    @Expose
    var propertyId: String? = null

    @SerializedName("resident_id")
    @Expose
    var residentId: String? = null

    @SerializedName("units_id")
    @Expose
    var unitsId: String? = null

    @SerializedName("unit_number")
    @Expose
    var unitNumber: String? = null

    @SerializedName("guests")
    @Expose
    var guests: ArrayList<AddBulkGuestData> = ArrayList()
}
