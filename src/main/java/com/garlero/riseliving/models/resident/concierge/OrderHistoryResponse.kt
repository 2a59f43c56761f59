package com.garlero.riseliving.models.resident.concierge

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmList

/** The resident's orders; the first one is the open cart. */
class OrderHistoryResponse {
    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("result")
    @Expose
    var result: RealmList<OrderHistoryItem>? = null
}
