package com.garlero.riseliving.models.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The server's answer to removing a labor line from a work order: a message and the order's new amount due. */
class DeleteLaborResponse {
    @SerializedName("msg")
    @Expose
    var msg: String? = null

    @SerializedName("data")
    @Expose
    var deleteLaborData: DeleteLaborData? = null
}

/** What is left of the work order after a labor or material line is removed. */
class DeleteLaborData {
    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("amount_due")
    @Expose
    var amountDue: Float? = null
}
