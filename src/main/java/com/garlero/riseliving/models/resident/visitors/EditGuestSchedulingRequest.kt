/*
 * Gson writes each field under its snake_case key; unlike the add request, it names the schedule
 * by guest_schedule_id instead of a guest and carries no unit number or resident names.
 */
package com.garlero.riseliving.models.resident.visitors

import com.garlero.riseliving.models.common.VisitInfo
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Body of replacing the visits and options of an existing guest schedule (guestScheduleId).
 */
class EditGuestSchedulingRequest {
    @SerializedName("guest_schedule_id")
    @Expose
    var guestScheduleId: String? = null

    @SerializedName("visits")
    @Expose
    var visits: ArrayList<VisitInfo>? = null

    /**
     * Email addresses sent as one JSON array.
     */
    @SerializedName("recipients_email")
    @Expose
    var recipientsEmail: ArrayList<String>? = null

    /**
     * Nullable flags, so an unset one stays null rather than being sent as false.
     */
    @SerializedName("permission_to_enter")
    @Expose
    var permissionToEnter: Boolean? = null

    @SerializedName("unit_lock_access")
    @Expose
    var unitLockAccess: Boolean? = null

    @SerializedName("resident_id")
    @Expose
    var residentId: String? = null

    @SerializedName("category")
    @Expose
    var category: String? = null

    @SerializedName("floor_id")
    @Expose
    var floorId: String? = null

    @SerializedName("suite_id")
    @Expose
    var suiteId: String? = null

    @SerializedName("notes")
    @Expose
    var notes: String? = null
}
