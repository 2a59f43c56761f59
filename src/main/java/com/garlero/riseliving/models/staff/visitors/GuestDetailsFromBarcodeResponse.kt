/*
 * Gson model for the reply to a barcode lookup. Top-level status fields (message, flag, code,
 * is_deleted) sit beside one Data record and a results list, and each list entry pairs a schedule
 * id with another Data. Data describes a visit pass and nests the guest as a GuestDetail, plus
 * suite, floor and visit info from shared models. GuestDetail derives initials and a display name
 * from its name fields, recomputed on every read because neither has a backing field.
 */
package com.garlero.riseliving.models.staff.visitors

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.VisitInfo
import com.garlero.riseliving.models.common.user.VisitorFloorInfo
import com.garlero.riseliving.models.common.user.VisitorSuiteInfo
import io.realm.RealmList
import java.io.Serializable

class GuestDetailsFromBarcodeResponse {
    /**
     * Each entry reuses the Data shape, so a reply can carry several schedules besides the
     * top-level data.
     */
    @SerializedName("results")
    @Expose
    var results: List<Result>? = null

    /** The scanned pass's schedule. */
    @SerializedName("data")
    @Expose
    var data: Data? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("flag")
    @Expose
    var flag: Boolean? = null

    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("is_deleted")
    @Expose
    var isDeleted: Boolean? = null

    /**
     * Dates and times arrive as JSON strings and are kept unparsed, and any key absent from the
     * JSON leaves its field null.
     */
    inner class Data {
        @SerializedName("recipients_email")
        @Expose
        var recipientsEmailList: RealmList<String>? = null

        /**
         * Despite the id-style key, guest_id is deserialized as a nested GuestDetail object, not a
         * plain id string.
         */
        @SerializedName("guest_id")
        @Expose
        var guestId: GuestDetail? = null

        @SerializedName("category_key")
        @Expose
        var categoryKey: String? = null

        @SerializedName("resident_id")
        @Expose
        var residentId: String? = null

        @SerializedName("scheduling_type")
        @Expose
        var schedulingType: Int? = null

        @SerializedName("unit_number")
        @Expose
        var unitNumber: String? = null

        @SerializedName("pass_valid_start_time")
        @Expose
        var passValidStartTime: String? = null

        @SerializedName("notes")
        @Expose
        var notes: String? = null

        @SerializedName("day_of_month")
        @Expose
        var dayOfMonth: String? = null

        @SerializedName("visits")
        @Expose
        var visits: ArrayList<VisitInfo>? = null

        @SerializedName("last_modified")
        @Expose
        var lastModified: String? = null

        @SerializedName("pass_valid_end_time")
        @Expose
        var passValidEndTime: String? = null

        @SerializedName("suite")
        @Expose
        var visitorSuite: VisitorSuiteInfo? = null

        @SerializedName("pass_valid_start_date")
        @Expose
        var passValidStartDate: String? = null

        @SerializedName("permission_to_enter")
        @Expose
        var permissionToEnter: Boolean? = null

        @SerializedName("pass_valid_end_date")
        @Expose
        var passValidEndDate: String? = null

        @SerializedName("_id")
        @Expose
        var id: String? = null

        @SerializedName("schedule_id")
        @Expose
        var scheduleId: String? = null

        @SerializedName("created")
        @Expose
        var created: String? = null

        @SerializedName("visitor_floor")
        @Expose
        var visitorFloor: VisitorFloorInfo? = null
    }

    inner class GuestDetail : Serializable {
        @SerializedName("_id")
        @Expose
        var id: String? = null

        @SerializedName("firstname")
        @Expose
        var firstname: String? = null

        @SerializedName("lastname")
        @Expose
        var lastname: String? = null

        @SerializedName("profile_img")
        @Expose
        var profileImg: String? = null

        @SerializedName("email")
        @Expose
        var email: String? = null

        @SerializedName("phone_no")
        @Expose
        var phoneNo: String? = null

        /**
         * Takes the first character of each name: "Ann" and "Lee" give "AL", a null first name
         * with "Lee" gives "L", and two null names give an empty string.
         */
        val symbolName: String
            get() {
                val firstLetter = firstname?.take(1) ?: ""
                val secondLetter = if (lastname?.isNotEmpty() == true) lastname!!.take(1) else ""
                return "$firstLetter$secondLetter"
            }

        /**
         * Adds the last name after one space only when it is non-empty: "Ann" and "Lee" give "Ann
         * Lee", "Ann" and "" give "Ann", and a null first name with "Lee" gives " Lee".
         */
        val userDisplayName: String
            get() = "${firstname ?: ""}${if (lastname?.isNotEmpty() == true) " $lastname" else ""}"
    }

    /**
     * One schedule entry inside results, tying schedule_id to its own Data record.
     */
    inner class Result {
        @SerializedName("schedule_id")
        @Expose
        var scheduleId: String? = null

        @SerializedName("data")
        @Expose
        var data: Data? = null
    }

}
