/*
 * Maps a guest record between JSON (through Gson field annotations) and a Realm-persisted object
 * that can also be passed around as Serializable. Fields marked with Expose carry server data
 * under the snake_case or camelCase keys named beside them, and guestId is the Realm primary key.
 * Equality and hashing both use the guest id lowercased with the locale from LocaleHelper, so
 * lists and sets treat ids differing only in case as one guest. The two name helpers build the
 * full display name and the initials shown in place of a picture.
 */
package com.garlero.riseliving.models.resident.visitors

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.VisitInfo
import com.garlero.riseliving.utils.LocaleHelper

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

import java.io.Serializable

open class Guest : RealmObject(), Serializable {

    @SerializedName("guest_id")
    @Expose
    @PrimaryKey
    var guestId: String? = null

    @SerializedName("recurring")
    @Expose
    var recurring: Boolean? = null

    @SerializedName("schedule_id")
    @Expose
    var scheduleId: String? = null

    @SerializedName("invitedBy")
    @Expose
    var invitedBy: String? = null

    @SerializedName("created")
    @Expose
    var created: String? = null

    @SerializedName("category")
    @Expose
    var category: String? = null

    @SerializedName("profile_img")
    @Expose
    var profileImg: String? = null

    @SerializedName("firstname")
    @Expose
    var firstname: String? = null

    @SerializedName("lastname")
    @Expose
    var lastname: String? = null

    @SerializedName("email")
    @Expose
    var email: String? = null

    @SerializedName("phone_no")
    @Expose
    var phoneNo: String? = null

    @SerializedName("address")
    @Expose
    var address: String? = null

    @SerializedName("scheduling_type")
    @Expose
    var schedulingType: Int? = null

    @SerializedName("unit_number")
    @Expose
    var unitNumber: String? = null

    @SerializedName("pass_valid_start_date")
    @Expose
    var passValidStartDate: String? = null

    @SerializedName("pass_valid_end_date")
    @Expose
    var passValidEndDate: String? = null

    @SerializedName("pass_valid_start_time")
    @Expose
    var passValidStartTime: String? = null

    @SerializedName("pass_valid_end_time")
    @Expose
    var passValidEndTime: String? = null

    @SerializedName("option")
    @Expose
    var option: Int? = null

    @SerializedName("last_modified")
    @Expose
    var lastModified: String? = null

    @SerializedName("property_visitor_pass_message")
    @Expose
    var propertyVisitorPassMessage: String? = null

    @SerializedName("unit_visitor_pass_message")
    @Expose
    var unitVisitorPassMessage: String? = null

    /**
     * Holds the repeating weekday values from the JSON key repeatingDays, stored as a Realm list
     * of strings.
     */
    @SerializedName("repeatingDays")
    @Expose
    var days: RealmList<String>? = null

    @SerializedName("notes")
    @Expose
    var notes: String? = null

    /**
     * Has no Expose annotation, so a Gson instance set to require Expose neither reads nor writes
     * it; it holds local selection state only.
     */
    var isChecked: Boolean = false
    var message: String? = null

    /**
     * Has no SerializedName annotation, so it is never filled from the guest JSON keys; it holds
     * visit details attached on the client.
     */
    var visits: RealmList<VisitInfo>? = null

    /**
     * Equal only when both objects are the same runtime class and this guestId is non-null and
     * matches the other id case-insensitively, so "AB12" equals "ab12". A null guestId is never
     * equal to anything, including itself.
     */
    override fun equals(other: Any?): Boolean {
        var isEqual = false
        if (other != null && other::class.java == this::class.java) {
            guestId?.let {
                isEqual = it.lowercase(LocaleHelper.getLocale()) == (other as Guest).guestId?.lowercase(LocaleHelper.getLocale())
            }
        }
        return isEqual
    }

    override fun hashCode(): Int {
        var hashCode = 1
        // Uses the same lowercased id as equals, so ids equal in any case hash alike; for a null
        // id the result is 21 * 1 + 0 = 21.
        hashCode = 21 * hashCode + (guestId?.lowercase(LocaleHelper.getLocale())?.hashCode() ?: 0)
        return hashCode
    }

    val userDisplayName: String get() {
        // Adds a space and the last name only when the last name is non-empty, so "Ann" with "Lee"
        // gives "Ann Lee", and "Ann" with an empty last name gives "Ann".
        return firstname.orEmpty() + ((if (lastname.isNullOrEmpty()) "" else " ${lastname}"))
    }

    val symbolName: String get() {
        // Takes the first character of each name, so "Ann" with "Lee" gives "AL", and an empty or
        // null last name leaves just "A".
        return "${firstname.orEmpty().take(1)}${(if (lastname.isNullOrEmpty()) "" else "${lastname?.take(1)}")}"
    }

}
