package com.garlero.riseliving.models.staff

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** A comment (with pictures or a document) added to a service's thread; the app component fills the sender. */
class AddThreadRequest {
    @SerializedName("property_id")
    @Expose
    var propertyId: String = ""

    @SerializedName("users_id")
    @Expose
    var usersId: String = ""

    @SerializedName("user_type_id")
    @Expose
    var userTypeId: String = ""

    @SerializedName("firstname")
    @Expose
    var firstname: String = ""

    @SerializedName("lastname")
    @Expose
    var lastname: String = ""

    @SerializedName("units_id")
    @Expose
    var unitsId: String = ""

    @SerializedName("services_category_id")
    @Expose
    var servicesCategoryId: String = ""

    @SerializedName("service_id")
    @Expose
    var serviceId: String? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    /** Base64 data URIs of the attached pictures. */
    @SerializedName("images")
    @Expose
    var images: ArrayList<String> = ArrayList()

    /** Base64 data URIs of the attached documents. */
    @SerializedName("documents")
    @Expose
    var documents: ArrayList<String>? = null
}
