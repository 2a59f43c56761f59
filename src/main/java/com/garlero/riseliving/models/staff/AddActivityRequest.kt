package com.garlero.riseliving.models.staff

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** A new staff activity; the app component hands out an empty one for the activity form to fill. */
class AddActivityRequest {
    @SerializedName("property_id")
    @Expose
    var propertyId: String? = null

    @SerializedName("services_category_id")
    @Expose
    var servicesCategoryId: String? = null

    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("content")
    @Expose
    var content: String? = null

    /** 1 normal, 2 incident. */
    @SerializedName("type")
    @Expose
    var type: Int = 1

    /** 2 property damage, 3 general liability, 4 employee sickness, 5 other (the details screen's codes); 0 when not asked. */
    @SerializedName("category")
    @Expose
    var category: Int = 0

    @SerializedName("unit_id")
    @Expose
    var unitId: String? = null

    /** The attached photos, each as base64 JPEG or PNG data. */
    @SerializedName("images")
    @Expose
    var images: ArrayList<String> = ArrayList()

    @SerializedName("unsafe_condition")
    @Expose
    var unsafeCondition: String? = null

    @SerializedName("corrective_action")
    @Expose
    var correctiveAction: String? = null
}
