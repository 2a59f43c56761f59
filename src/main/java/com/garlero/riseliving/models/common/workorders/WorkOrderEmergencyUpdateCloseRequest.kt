package com.garlero.riseliving.models.common.workorders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The amounts and note sent when a work order is closed or its payment report is updated. */
class WorkOrderEmergencyUpdateCloseRequest {
    @SerializedName("amount_due")
    @Expose
    var amountDue: String? = null

    @SerializedName("amount_paid")
    @Expose
    var amountPaid: String? = null

    @SerializedName("closure_note")
    @Expose
    var closureNote: String? = null

    @SerializedName("closure_type")
    @Expose
    var closureType: String? = null
}
