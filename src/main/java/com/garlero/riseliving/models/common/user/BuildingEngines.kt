/*
 * Holds one flag, read from the JSON key enabled and stored in Realm, and null when the key is
 * absent.
 */
package com.garlero.riseliving.models.common.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

/** The property's Building Engines work-order integration. */
open class BuildingEngines : RealmObject() {
    @SerializedName("enabled")
    @Expose
    var enabled: Boolean? = null
}
