/*
 * Gson request body for scheduling visits for several guests at once, combining property, unit and
 * resident identifiers, the schedule (dates, times, days, option) and guest references. Nullable
 * fields start as null, and Gson leaves null fields out of the JSON by default, so only the values
 * a caller sets are sent. The three list fields are non-null and start empty, so they are always
 * written, as [] when nothing was added.
 */
package com.garlero.riseliving.models.resident.visitors

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.VisitInfo

class AddBulkGuestsSchedulingRequest {
    /**
     * Per-visit entries, using the shared VisitInfo model.
     */
    @SerializedName("visits")
    @Expose
    var visits: ArrayList<VisitInfo>? = null
    @SerializedName("property_id")
    @Expose
    var propertyId: String? = null

    @SerializedName("resident_id")
    @Expose
    var residentId: String? = null

    @SerializedName("units_id")
    @Expose
    var unitsId: String? = null

    @SerializedName("floor_id")
    @Expose
    var floorId: String? = null

    @SerializedName("suite_id")
    @Expose
    var suiteId: String? = null

    /**
     * The JSON key is the single lowercase word loggedinuserid.
     */
    @SerializedName("loggedinuserid")
    @Expose
    var loggedInUserId: String? = null

    @SerializedName("unit_number")
    @Expose
    var unitNumber: String? = null

    /**
     * An integer code, sent as-is without any check here.
     */
    @SerializedName("scheduling_type")
    @Expose
    var schedulingType: Int? = null

    @SerializedName("start_date")
    @Expose
    var startDate: String? = null

    @SerializedName("end_date")
    @Expose
    var endDate: String? = null

    /**
     * Starts empty and is never null, so it serializes as [] when no days are added.
     */
    @SerializedName("days")
    @Expose
    var days: ArrayList<String> = ArrayList()

    @SerializedName("end_time")
    @Expose
    var endTime: String? = null

    @SerializedName("start_time")
    @Expose
    var startTime: String? = null

    @SerializedName("option")
    @Expose
    var option: Int? = null

    @SerializedName("day_of_month")
    @Expose
    var dayOfMonth: String? = null

    @SerializedName("specific_date")
    @Expose
    var specificDate: String? = null

    /**
     * Single-guest id, sent alongside the guest_ids and guestIds lists.
     */
    @SerializedName("guest_id")
    @Expose
    var guestId: String? = null

    /**
     * The JSON key is guest_ids; it is a different field from guestIds further down, and both
     * lists are sent.
     */
    @SerializedName("guest_ids")
    @Expose
    var guest_Ids: ArrayList<String> = ArrayList()

    @SerializedName("category")
    @Expose
    var category: String? = null

    @SerializedName("notes")
    @Expose
    var notes: String? = null

    @SerializedName("guestName")
    @Expose
    var guestName: String? = null

    /**
     * The JSON key is camelCase guestIds, unlike the snake_case guest_ids above.
     */
    @SerializedName("guestIds")
    @Expose
    var guestIds: ArrayList<String> = ArrayList()

    @SerializedName("guestCreator")
    @Expose
    var guestCreator: String? = null

    @SerializedName("notify_id")
    @Expose
    var notifyId: String? = null

    @SerializedName("is_web")
    @Expose
    var isWeb: Boolean? = null

    @SerializedName("is_added_by_PM")
    @Expose
    var isAddedByPm: Boolean? = null

    /**
     * Nullable, unlike the other lists, so it is left out of the JSON unless it is assigned.
     */
    @SerializedName("recipients_email")
    @Expose
    var recipientsEmailList: ArrayList<String>? = null

    @SerializedName("permission_to_enter")
    @Expose
    var permissionToEnter: Boolean? = null

    @SerializedName("unit_lock_access")
    @Expose
    var unitLockAccess: Boolean? = null


}
