/*
 * Gson model of the reply to a bulk guest add, splitting the submitted guests into accepted and
 * rejected entries and adding an overall message, a code and watch-list details. Each field maps
 * to the JSON key in its @SerializedName. Every field is nullable and starts as null, so a key
 * missing from the reply stays null and callers must null-check before iterating.
 */
package com.garlero.riseliving.models.resident.visitors

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AddBulkGuestsResponse {
    /**
     * Accepted guests, each echoing its contact fields and carrying the server's id.
     */
    @SerializedName("validIds")
    @Expose
    var validIds: List<ValidId>? = null

    /**
     * Rejected guests, each with its own explanatory message.
     */
    @SerializedName("inValidIds")
    @Expose
    var inValidIds: List<InValidId>? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("code")
    @Expose
    var code: Int? = null

    /**
     * Summary text about watch-listed guests; the guests themselves are listed in watchListGuests
     * below.
     */
    @SerializedName("watchListMessage")
    @Expose
    var watchListMessage: String? = null

    @SerializedName("watchListGuests")
    @Expose
    var watchListGuests: List<WatchListGuests>? = null

    class ValidId {
        @SerializedName("email")
        @Expose
        var email: String? = null

        @SerializedName("phone_no")
        @Expose
        var phoneNo: String? = null

        @SerializedName("firstname")
        @Expose
        var firstname: String? = null

        @SerializedName("lastname")
        @Expose
        var lastname: String? = null

        /**
         * The server's "_id" key is exposed here as guestId.
         */
        @SerializedName("_id")
        @Expose
        var guestId: String? = null
    }

    class InValidId {
        @SerializedName("email")
        @Expose
        var email: String? = null

        @SerializedName("phone_no")
        @Expose
        var phoneNo: String? = null

        @SerializedName("firstname")
        @Expose
        var firstname: String? = null

        @SerializedName("lastname")
        @Expose
        var lastname: String? = null

        @SerializedName("_id")
        @Expose
        var guestId: String? = null

        /**
         * The reason this particular guest was rejected, separate from the response-level message.
         */
        @SerializedName("message")
        @Expose
        var message: String? = null
    }

    class WatchListGuests {
        /**
         * Only the name is read for a watch-listed guest.
         */
        @SerializedName("name")
        @Expose
        var name: String? = null

    }

}
