/*
 * Gson request body for adding one guest, pairing the guest's contact and name fields with the
 * resident's property, unit and name details. Fields left null are omitted from the JSON under
 * Gson's default settings.
 */
package com.garlero.riseliving.models.resident.visitors

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AddGuestRequest {
    @SerializedName("notify_id")
    @Expose
    var notifyId: String? = null
    @SerializedName("property_id")
    @Expose
    var propertyId: String? = null
    @SerializedName("resident_id")
    @Expose
    var residentId: String? = null
    @SerializedName("unit_number")
    @Expose
    var unitNumber: String? = null
    @SerializedName("units_id")
    @Expose
    var unitsId: String? = null
    @SerializedName("email")
    @Expose
    var email: String? = null
    @SerializedName("firstname")
    @Expose
    var firstname: String? = null
    @SerializedName("lastname")
    @Expose
    var lastname: String? = null
    @SerializedName("phone_no")
    @Expose
    var phoneNo: String? = null
    @SerializedName("notes")
    @Expose
    var notes: String? = null
    /**
     * Starts as "single", so this value is sent unless a caller overwrites it.
     */
    @SerializedName("type")
    @Expose
    var type: String? = "single"
    /**
     * Resident name fields, distinct from the guest's firstname and lastname above.
     */
    @SerializedName("resident_firstname")
    @Expose
    var residentFirstname: String? = null
    @SerializedName("resident_lastname")
    @Expose
    var residentLastname: String? = null

}
