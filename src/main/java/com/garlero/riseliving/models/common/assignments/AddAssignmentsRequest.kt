/*
 * Open so the details response can reuse these fields; every field is exposed to Gson and stays
 * null until a screen sets it.
 */
package com.garlero.riseliving.models.common.assignments

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** A new assignment (api/assignments): its category, title, notes and the category's custom field values. */
open class AddAssignmentsRequest {
    @SerializedName("property_id")
    @Expose
    var propertyId: String? = null

    @SerializedName("category_id")
    @Expose
    var categoryId: String? = null

    @SerializedName("category_name")
    @Expose
    var categoryName: String? = null

    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("description")
    @Expose
    var description: String? = null

    /**
     * One value per custom field of the chosen category; CustomField comes from this same package.
     */
    @SerializedName("custom_fields")
    @Expose
    var customFields: List<CustomField>? = null
}
