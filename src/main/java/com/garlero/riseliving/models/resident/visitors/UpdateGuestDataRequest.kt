/*
 * Request body for updating a guest: callers set the fields, and Gson writes each under its
 * @SerializedName key.
 */
package com.garlero.riseliving.models.resident.visitors

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class UpdateGuestDataRequest {
    @SerializedName("email")
    @Expose
    var email: String? = null

    @SerializedName("guest_id")
    @Expose
    var guestId: String? = null
    @SerializedName("lastname")
    @Expose
    var lastname: String? = null
    @SerializedName("firstname")
    @Expose
    var firstname: String? = null
    /**
     * Flags are nullable Booleans, so by Gson's default one left null is dropped from the JSON
     * rather than sent as false.
     */
    @SerializedName("is_edited_once")
    @Expose
    var isEditedOnce: Boolean? = null
    @SerializedName("phone_no")
    @Expose
    var phoneNo: String? = null
    @SerializedName("property_id")
    @Expose
    var propertyId: String? = null
    @SerializedName("resident_id")
    @Expose
    var residentId: String? = null
    @SerializedName("update_confirm")
    @Expose
    var updateConfirm: Boolean? = null
    @SerializedName("is_forced")
    @Expose
    var isForced: Boolean? = null
    /**
     * Starts as an empty list, so it is sent as an empty array instead of being dropped like a
     * null field.
     */
    @SerializedName("existing_bulk_ids")
    @Expose
    var existingBulkIds: ArrayList<String> = arrayListOf()
    /**
     * The property name differs from its key: it is sent as schedule_id.
     */
    @SerializedName("schedule_id")
    @Expose
    var existingSchedulingId: String? = null
    @SerializedName("notify_id")
    @Expose
    var notifyId: String? = null
}
