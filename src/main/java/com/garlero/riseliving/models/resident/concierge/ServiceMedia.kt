package com.garlero.riseliving.models.resident.concierge

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

/** A picture of a vendor service. */
open class ServiceMedia : RealmObject() {
    @SerializedName("media")
    @Expose
    var media: MediaFile? = null
}
