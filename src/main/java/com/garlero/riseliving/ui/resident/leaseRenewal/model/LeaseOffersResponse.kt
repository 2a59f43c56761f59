package com.garlero.riseliving.ui.resident.leaseRenewal.model

import com.google.gson.annotations.SerializedName

/** The resident's lease renewal offers, one page of them. */
class LeaseOffersResponse {
    @SerializedName("msg")
    var msg: String? = null

    @SerializedName("data")
    var data: Data? = null

    class Data {
        @SerializedName("count")
        var count: Int = 0

        @SerializedName("results")
        var results: List<LeaseOffers>? = null
    }
}
