package com.garlero.riseliving.ui.common.events.list.model

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

/** One picture of an event; a picked image not yet uploaded has an empty id and a local path. */
open class EventImage : RealmObject() {
    @SerializedName("_id")
    var id: String = ""

    @SerializedName("url")
    var url: String? = null

    @SerializedName("is_profile")
    var isProfile: Boolean = false

    @SerializedName("is_deleted")
    var isDeleted: Boolean = false
}
