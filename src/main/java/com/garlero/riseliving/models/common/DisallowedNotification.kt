package com.garlero.riseliving.models.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

/** A feature whose notifications the user switched off. */
open class DisallowedNotification : RealmObject() {
    @SerializedName("service_category_id")
    @Expose
    var serviceCategoryId: String? = null
}
