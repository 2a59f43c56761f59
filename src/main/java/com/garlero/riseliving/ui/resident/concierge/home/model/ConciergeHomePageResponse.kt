package com.garlero.riseliving.ui.resident.concierge.home.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.resident.concierge.ConciergeVendor

/** One page of the concierge home: the property's service categories, each with its first vendors. */
class ConciergeHomePageResponse {

    @Expose
    @SerializedName("data")
    var conciergeHomeDataList: List<ConciergeHomeData>? = null

    class ConciergeHomeData {

        @Expose
        @SerializedName("_id")
        var id: String? = null

        @Expose
        @SerializedName("name")
        var name: String? = null

        @Expose
        @SerializedName("vendors")
        var vendors: List<ConciergeVendor>? = null
    }
}
