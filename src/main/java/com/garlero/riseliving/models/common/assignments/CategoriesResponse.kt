package com.garlero.riseliving.models.common.assignments

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmList

/**
 * The assignment categories (api/assignment-categories). errorMessage is set by the app when the
 * call fails; it is never read from the server.
 */
class CategoriesResponse {
    @SerializedName("msg")
    @Expose
    var msg: String? = null

    @SerializedName("data")
    @Expose
    var data: List<Category>? = null

    @Transient
    var errorMessage: String? = null

    class Category {
        @SerializedName("_id")
        @Expose
        var id: String? = null

        @SerializedName("name")
        @Expose
        var name: String? = null

        @SerializedName("is_resident_facing")
        @Expose
        var isResidentFacing: Boolean = true

        @SerializedName("custom_fields")
        @Expose
        var customFields: RealmList<CustomField>? = null
    }
}
