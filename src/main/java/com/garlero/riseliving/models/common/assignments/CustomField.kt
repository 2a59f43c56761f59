package com.garlero.riseliving.models.common.assignments

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

/** A field an assignment of a category must (isRequired) or may carry; value is what the staff typed. */
open class CustomField : RealmObject() {
    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("is_required")
    @Expose
    var isRequired: Boolean = false

    @SerializedName("value")
    @Expose
    var value: String? = null
}
