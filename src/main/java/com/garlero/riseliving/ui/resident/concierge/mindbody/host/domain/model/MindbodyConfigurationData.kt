package com.garlero.riseliving.ui.resident.concierge.mindbody.host.domain.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

/** The property's Mindbody texts; a non-empty one adds the information page to the Mindbody screen. */
open class MindbodyConfigurationData : RealmObject() {

    @SerializedName("heat_map_text")
    @Expose
    var heatMapText: String? = null

    @SerializedName("mindbody_information_text")
    @Expose
    var mindbodyInformationText: String? = null
}
