package com.garlero.riseliving.models.common.workorders.workOrderDetail

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The payment report or the closing of a work order, as the payment report screen fills it in;
 * woState is set to 4 (closed) only when the order is closed.
 */
data class WorkOrderDetailsRequest(
    @SerializedName("wo_id")
    @Expose
    var woID: String? = null,

    @SerializedName("amount_due")
    @Expose
    var amountDue: String? = null,

    @SerializedName("amount_paid")
    @Expose
    var amountPaid: String? = null,

    @SerializedName("closure_notes")
    @Expose
    var closureNotes: String? = null,

    @SerializedName("payment_report")
    @Expose
    var paymentReport: String? = null,

    @SerializedName("report_date")
    @Expose
    var reportDate: String? = null,

    @SerializedName("approved_labor")
    @Expose
    var approvedLabor: String? = null,

    @SerializedName("approved_materials")
    @Expose
    var approvedMaterials: String? = null,

    @SerializedName("total_cost")
    @Expose
    var totalCost: String? = null
) {
    @SerializedName("wo_state")
    @Expose
    var woState: Int? = null
}
