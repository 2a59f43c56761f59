package com.garlero.riseliving.models.common.workorders

import com.garlero.riseliving.models.common.WOStaffUserContact
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** One page of the staff that work orders can be assigned to, as the users list answers it. */
class WOStaffContactsResponse {
    @SerializedName("msg")
    @Expose
    var msg: String? = null

    @SerializedName("data")
    @Expose
    var data: Page? = null

    class Page {
        @SerializedName("count")
        @Expose
        var count: Int = 0

        @SerializedName("results")
        @Expose
        var results: ArrayList<WOStaffUserContact>? = null
    }
}
