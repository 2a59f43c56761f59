package com.garlero.riseliving.models.resident.common

import com.garlero.riseliving.models.common.NotificationsResidentItem
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One page of services; countData gives the unread comment count of some of them by id.
 */
class NotificationsResponse {
    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("results")
    @Expose
    var results: ArrayList<NotificationsResidentItem>? = null

    @SerializedName("countData")
    @Expose
    var countData: List<CountData>? = null

    class CountData {
        @SerializedName("_id")
        @Expose
        var id: String? = null

        @SerializedName("count")
        @Expose
        var count: Int? = null
    }
}
