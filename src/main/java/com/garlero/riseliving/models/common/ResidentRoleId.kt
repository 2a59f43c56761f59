package com.garlero.riseliving.models.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

/** A resident contact's role, shown beside the name. */
open class ResidentRoleId : RealmObject() {
    @SerializedName("title")
    @Expose
    var title: String? = null
}
