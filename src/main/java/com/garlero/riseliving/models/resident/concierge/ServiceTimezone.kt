package com.garlero.riseliving.models.resident.concierge

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

/** The time zone a vendor service works in. */
open class ServiceTimezone : RealmObject() {
    @SerializedName("name")
    @Expose
    var name: String? = null
}
