package com.garlero.riseliving.models.resident.concierge

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

/** A concierge vendor with its "about" text, as the vendor's booking screen shows it. */
open class Vendor : RealmObject() {
    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("about_default")
    @Expose
    var aboutDefault: String? = null
}
