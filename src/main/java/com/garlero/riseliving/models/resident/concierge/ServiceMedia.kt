package com.garlero.riseliving.models.resident.concierge

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

/** A picture of a vendor service or product. */
open class ServiceMedia : RealmObject() {
    @SerializedName("media")
    @Expose
    var media: MediaFile? = null

    /** The picture shown first. */
    @SerializedName("default")
    @Expose
    var default: Boolean = false
}
