/*
 * Gson-mapped model of a staff-side valet detail response. The outer class holds a status code, a
 * `RealmList` of thread entries, one `ServiceData` record and several loosely typed lists. Nested
 * classes model the sub-objects the service record refers to: user, unit and category. `@Expose`
 * marks every field, so all of them are read when Gson is built to honor that annotation.
 */
package com.garlero.riseliving.models.staff.details

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.ThreadDatum
import com.garlero.riseliving.models.resident.valet.ResidentValetDetailsResponse
import io.realm.RealmList

class ValetDetailsResponse {
    @SerializedName("code")
    @Expose
    var code: Int? = null
    /**
     * Typed as a `RealmList`, so the thread entries can be passed straight to Realm-backed code
     * without copying into a new list type.
     */
    @SerializedName("thread_data")
    @Expose
    var threadData: RealmList<ThreadDatum>? = null
    @SerializedName("service_data")
    @Expose
    var serviceData: ServiceData? = null
    /**
     * Declared as `Any?`, so Gson fills it with its generic tree types: maps for objects, lists
     * for arrays, and `Double` for every number. Callers must cast to read it.
     */
    @SerializedName("notification_data")
    @Expose
    var notificationData: Any? = null
    @SerializedName("log_data")
    @Expose
    var logData: List<Any>? = null
    @SerializedName("task_data")
    @Expose
    var taskData :List<Any>? =null

    @SerializedName("prompt_messages")
    @Expose
    var promptMessages :List<Any>? =null

    /**
     * Holds the single service record. It carries its category, unit and requesting user as nested
     * objects, plus flags, timestamps and untyped media lists.
     */
    class ServiceData {
        @SerializedName("cancelled_by")
        @Expose
        var cancelledBy: ResidentValetDetailsResponse.CancelledBy? = null

        @SerializedName("_id")
        @Expose
        var id: String = ""

        @SerializedName("property_id")
        @Expose
        var propertyId: String = ""

        @SerializedName("services_category_id")
        @Expose
        var servicesCategoryId: ServicesCategoryId? = null

        @SerializedName("guest_names")
        @Expose
        var guestNames: List<Any>? = null

        @SerializedName("package_names")
        @Expose
        var packageNames: List<Any>? = null

        @SerializedName("cat_slug")
        @Expose
        var catSlug: String = ""

        @SerializedName("staff_message")
        @Expose
        var staffMessage: String = ""

        @SerializedName("message")
        @Expose
        var message: String = ""

        @SerializedName("units_id")
        @Expose
        var unitsId: UnitsId? = null

        @SerializedName("users_id")
        @Expose
        var usersId: UsersId? = null

        @SerializedName("status")
        @Expose
        var status: Boolean? = null

        @SerializedName("is_deleted")
        @Expose
        var isDeleted: Boolean? = null

        @SerializedName("is_closed")
        @Expose
        var isClosed: Boolean? = null

        @SerializedName("valid_pass")
        @Expose
        var validPass: Boolean? = null

        /**
         * The property name keeps the key's spelling, `addedby_kios`.
         */
        @SerializedName("is_addedby_kios")
        @Expose
        var isAddedbyKios: Boolean? = null

        @SerializedName("cab_light_min")
        @Expose
        var cabLightMin: String = ""

        @SerializedName("is_signed")
        @Expose
        var isSigned: Boolean? = null

        @SerializedName("chat_users_arr")
        @Expose
        var chatUsersArr: List<Any>? = null

        @SerializedName("service_number")
        @Expose
        var serviceNumber: String = ""

        @SerializedName("last_updated")
        @Expose
        var lastUpdated: String = ""

        @SerializedName("created")
        @Expose
        var created: String = ""

        /**
         * Maps the JSON key `__v`, which is not a legal name to write as-is here, onto `v`.
         */
        @SerializedName("__v")
        @Expose
        var v: Int? = null

        @SerializedName("is_confirm_by_resident")
        @Expose
        var isConfirmByResident: Boolean? = null

        /**
         * Untyped elements; the nested `Image` class is not used for this list.
         */
        @SerializedName("images")
        @Expose
        var images: List<Any>? = null

        @SerializedName("videos")
        @Expose
        var videos: List<Any>? = null

        @SerializedName("estimation")
        @Expose
        var estimation: List<Any>? = null

    }

    class UsersId {
        @SerializedName("_id")
        @Expose
        var id: String = ""

        @SerializedName("user_type_id")
        @Expose
        var userTypeId: String = ""

        @SerializedName("firstname")
        @Expose
        var firstname: String? = null

        @SerializedName("lastname")
        @Expose
        var lastname: String? = null

        @SerializedName("profile_img")
        @Expose
        var profileImg: String = ""

        @SerializedName("colour")
        @Expose
        var colour: String = ""

        /**
         * Builds initials from the first character of each name; the last initial is added only
         * when `lastname` is non-null and non-empty. For example, "Anna" and "Lee" give "AL", and
         * "Anna" with "" gives "A".
         */
        val symbolName: String
            get() = firstname?.take(1).orEmpty() + (if (lastname != null && lastname!!.isNotEmpty()
            ) lastname!!.take(1) else "")

        /**
         * Joins the names with one space, but only when `lastname` is present and non-empty. For
         * example, "Anna" and "Lee" give "Anna Lee", and "Anna" with null gives "Anna".
         */
        val userDisplayName: String
            get() = firstname.orEmpty() + (if (lastname != null && lastname!!.isNotEmpty()) " $lastname" else "")
    }

    class UnitsId {

        @SerializedName("_id")
        @Expose
        var id: String = ""

        @SerializedName("unit_number")
        @Expose
        var unitNumber: String = ""

    }

    /**
     * Gives the category's id, slug, display name and icon as sent, with no lookup or validation.
     */
    class ServicesCategoryId {

        @SerializedName("_id")
        @Expose
        var id: String = ""

        @SerializedName("slug")
        @Expose
        var slug: String = ""

        @SerializedName("name")
        @Expose
        var name: String = ""

        @SerializedName("icon")
        @Expose
        var icon: String = ""

    }

    inner class Image {

        @SerializedName("_id")
        @Expose
        var id: String = ""

        @SerializedName("url")
        @Expose
        var url: String = ""

    }
}
