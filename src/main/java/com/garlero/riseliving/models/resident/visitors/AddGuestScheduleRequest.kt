/*
 * Gson writes each field under its snake_case key, and every field starts null, so a fresh
 * instance sends an empty object until the caller fills in what applies.
 */
package com.garlero.riseliving.models.resident.visitors

import com.garlero.riseliving.models.common.VisitInfo
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Body of scheduling visits for one guest (guestId). Null fields are left out of the JSON.
 */
class AddGuestScheduleRequest {
    @SerializedName("guest_id")
    @Expose
    var guestId: String? = null

    @SerializedName("resident_id")
    @Expose
    var residentId: String? = null

    @SerializedName("resident_firstname")
    @Expose
    var residentFirstname: String? = null

    @SerializedName("resident_lastname")
    @Expose
    var residentLastname: String? = null

    @SerializedName("units_id")
    @Expose
    var unitsId: String? = null

    @SerializedName("unit_number")
    @Expose
    var unitNumber: String? = null

    /**
     * Each VisitInfo is one visit to schedule for this guest.
     */
    @SerializedName("visits")
    @Expose
    var visits: ArrayList<VisitInfo>? = null

    /**
     * Email addresses, sent as one JSON array under recipients_email.
     */
    @SerializedName("recipients_email")
    @Expose
    var recipientsEmailList: ArrayList<String>? = null

    @SerializedName("category")
    @Expose
    var category: String? = null

    @SerializedName("notes")
    @Expose
    var notes: String? = null

    @SerializedName("floor_id")
    @Expose
    var floorId: String? = null

    @SerializedName("suite_id")
    @Expose
    var suiteId: String? = null

    /**
     * Boolean? rather than Boolean, so an unset flag stays null and is left out instead of being
     * sent as false.
     */
    @SerializedName("permission_to_enter")
    @Expose
    var permissionToEnter: Boolean? = null

    /**
     * Nullable for the same reason as permissionToEnter.
     */
    @SerializedName("unit_lock_access")
    @Expose
    var unitLockAccess: Boolean? = null
}
