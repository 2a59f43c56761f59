/*
 * Maps the JSON reply for a valet service's details into nested Gson objects. The top level
 * carries a result code, the service record under service_data and a Realm list of thread entries.
 * ServiceData in turn links to the small CancelledBy, ServicesCategoryId and UnitsId holders and
 * to the shared Assignments type. Almost every property is nullable, so callers must check each
 * value before use.
 */
package com.garlero.riseliving.models.resident.valet

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.ThreadDatum
import com.garlero.riseliving.ui.resident.valet.model.Assignments
import io.realm.RealmList

class ResidentValetDetailsResponse {

    @Expose
    @SerializedName("code")
    var code: Int? = null
    var errorMessage: String? = null

    @Expose
    @SerializedName("service_data")
    var serviceData: ServiceData? = null

    @Expose
    @SerializedName("thread_data")
    var threadData: RealmList<ThreadDatum>? = null

    class ServiceData {

        @Expose
        @SerializedName("_id")
        var id: String? = null

        @Expose
        @SerializedName("cat_slug")
        var catSlug: String? = null

        /**
         * Typed as List<Any>, so Gson fills these untyped arrays with its default map, list,
         * string, number and boolean values, and JSON numbers arrive as Double.
         */
        @Expose
        @SerializedName("chat_users_arr")
        var chatUsersArr: List<Any>? = null

        @Expose
        @SerializedName("documents")
        var documents: List<Any>? = null

        @Expose
        @SerializedName("estimation")
        var estimation: List<Any>? = null

        @Expose
        @SerializedName("images")
        var images: List<Any>? = null

        @Expose
        @SerializedName("is_closed")
        var isClosed: Boolean? = null

        @Expose
        @SerializedName("is_completed")
        var isCompleted: Boolean? = null

        @Expose
        @SerializedName("is_confirm_by_resident")
        var isConfirmByResident: Boolean? = null

        @Expose
        @SerializedName("is_deleted")
        var isDeleted: Boolean? = null

        @Expose
        @SerializedName("is_signed")
        var isSigned: Boolean? = null

        @Expose
        @SerializedName("service_number")
        var serviceNumber: String? = null

        @Expose
        @SerializedName("status")
        var status: Boolean? = null

        @Expose
        @SerializedName("__v")
        var v: Int? = null

        @Expose
        @SerializedName("created")
        var created: String? = null

        @Expose
        @SerializedName("cancelled_by")
        var cancelledBy: CancelledBy? = null

        /**
         * Same Assignments type that AddValetRequest sends, so the reply's assignment_service
         * decodes into the same shape the request wrote.
         */
        @Expose
        @SerializedName("assignment_service")
        var assignmentService: Assignments? = null

        @Expose
        @SerializedName("last_updated")
        var lastUpdated: String? = null

        @Expose
        @SerializedName("services_category_id")
        var servicesCategoryId: ServicesCategoryId? = null

        @Expose
        @SerializedName("message")
        var message: String? = null

        /**
         * Unlike the String notify_id in AddValetRequest, the reply carries notify_id as a list.
         */
        @Expose
        @SerializedName("notify_id")
        var notifyId: List<Any>? = null

        @Expose
        @SerializedName("units_id")
        var unitsId: UnitsId? = null

        @Expose
        @SerializedName("valid_pass")
        var validPass: Boolean? = null

        @Expose
        @SerializedName("property_id")
        var propertyId: String? = null
    }

    /**
     * Holders declared with inner keep a reference to an outer ResidentValetDetailsResponse
     * instance. ServiceData and CancelledBy are plain nested classes and keep no such reference.
     */
    inner class Image {

        @Expose
        @SerializedName("_id")
        var id: String = ""

        @Expose
        @SerializedName("url")
        var url: String = ""
    }

    class CancelledBy {

        @Expose
        @SerializedName("_id")
        var id: String = ""
    }

    inner class ServicesCategoryId {

        @Expose
        @SerializedName("_id")
        var id: String? = null

        @Expose
        @SerializedName("slug")
        var slug: String? = null

        @Expose
        @SerializedName("name")
        var name: String? = null

        @Expose
        @SerializedName("icon")
        var icon: String? = null
    }

    inner class UnitsId {

        @Expose
        @SerializedName("_id")
        var id: String? = null

        @Expose
        @SerializedName("unit_number")
        var unitNumber: String? = null

    }
}
