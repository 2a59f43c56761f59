package com.garlero.riseliving.models.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

/** A staff contact's role, shown beside the name. */
open class StaffRolesId : RealmObject() {
    @SerializedName("title")
    @Expose
    var title: String? = null
}
