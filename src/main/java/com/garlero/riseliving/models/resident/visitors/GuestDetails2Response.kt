/*
 * Models the Gson-parsed reply for one guest's details: a status code, a message and a nested
 * result holding the guest record. The result keeps identifying ids, audit flags, contact details
 * and secondary contact lists. Two helpers on it build the display name and initials using the
 * same rules as Guest.
 */
package com.garlero.riseliving.models.resident.visitors

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable and defaults to null, so any key absent from the JSON stays null.
 */
class GuestDetails2Response {
    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("result")
    @Expose
    var result: Result? = null

    @SerializedName("message")
    @Expose
    var message: String? = null



    /**
     * Declared inner, so each Result instance keeps a reference to an enclosing
     * GuestDetails2Response.
     */
    inner class Result {
        @SerializedName("_id")
        @Expose
        var id: String? = null

        @SerializedName("units_id")
        @Expose
        var unitsId: String? = null

        @SerializedName("resident_id")
        @Expose
        var residentId: String? = null

        @SerializedName("property_id")
        @Expose
        var propertyId: String? = null

        @SerializedName("created")
        @Expose
        var created: String? = null

        @SerializedName("last_modified")
        @Expose
        var lastModified: String? = null

        @SerializedName("is_deleted")
        @Expose
        var isDeleted: Boolean? = null

        @SerializedName("is_edited_once")
        @Expose
        var isEditedOnce: Boolean? = null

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

        @SerializedName("profile_img")
        @Expose
        var profileImg: String? = null

        /**
         * Extra addresses sit apart from email, and a missing key leaves this null rather than an
         * empty list.
         */
        @SerializedName("secondary_emails")
        @Expose
        var secondaryEmails: List<String>? = null

        @SerializedName("secondary_phone_nos")
        @Expose
        var secondaryPhoneNos: List<String>? = null

        @SerializedName("__v")
        @Expose
        var v: Int? = null


        /**
         * Same rule as Guest: "Ann" plus "Lee" gives "Ann Lee", and the space is added only for a
         * non-empty last name.
         */
        val userDisplayName: String get() {
            return firstname.orEmpty() + ((if (lastname.isNullOrEmpty()) "" else " ${lastname}"))
        }

        val symbolName: String get() {
            // First letters of each name, so "Ann Lee" gives "AL".
            return "${firstname.orEmpty().take(1)}${(if (lastname.isNullOrEmpty()) "" else "${lastname?.take(1)}")}"

        }
    }
}
