package com.garlero.riseliving.models.resident.concierge

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

/** A stored picture. */
open class MediaFile : RealmObject() {
    @SerializedName("path")
    @Expose
    var path: String? = null

    /** A smaller copy for lists. */
    @SerializedName("thumbnail")
    @Expose
    var thumbnail: String? = null
}
