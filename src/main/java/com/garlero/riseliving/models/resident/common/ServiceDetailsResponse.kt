/*
 * Maps the answer to a service detail call: a status code and a message, the service itself in
 * serviceData, and its comment thread in threadData. Gson fills each field from the JSON key named
 * in its @SerializedName. threadData and images are RealmList types, the list type Realm stores.
 */
package com.garlero.riseliving.models.resident.common

import com.garlero.riseliving.models.common.Image
import com.garlero.riseliving.models.common.ThreadDatum
import com.garlero.riseliving.models.common.UsersId
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmList

/**
 * One service (for visitors: an arrival at the kiosk) with its comment thread.
 */
class ServiceDetailsResponse {
    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    /**
     * Null when the answer carries no serviceData key, so read it with a null check.
     */
    @SerializedName("serviceData")
    @Expose
    var serviceData: ServiceData? = null

    @SerializedName("threadData")
    @Expose
    var threadData: RealmList<ThreadDatum>? = null

    /**
     * Fields of the service itself. The guest, pass and visitor fields belong to visitor arrivals.
     */
    class ServiceData {
        @SerializedName("_id")
        @Expose
        var id: String? = null

        @SerializedName("message")
        @Expose
        var message: String? = null

        @SerializedName("created")
        @Expose
        var created: String? = null

        @SerializedName("users_id")
        @Expose
        var usersId: UsersId? = null

        @SerializedName("images")
        @Expose
        var images: RealmList<Image>? = null

        @SerializedName("guest_id")
        @Expose
        var guestId: String? = null

        /**
         * A plain List of names, unlike the RealmList used for images.
         */
        @SerializedName("guest_names")
        @Expose
        var guestNames: List<String>? = null

        /**
         * The three flags are nullable Booleans, so null (key absent) is a third state, distinct
         * from false.
         */
        @SerializedName("is_confirm_by_resident")
        @Expose
        var isConfirmByResident: Boolean? = null

        @SerializedName("valid_pass")
        @Expose
        var validPass: Boolean? = null

        @SerializedName("is_visitor_approved")
        @Expose
        var isVisitorApproved: Boolean? = null
    }
}
