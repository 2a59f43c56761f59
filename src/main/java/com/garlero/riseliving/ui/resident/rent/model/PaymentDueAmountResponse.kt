/*
 * Gson model of the due-amount reply, where the JSON's data object maps to dueAmountData.
 * due_amount and payment_accepted stay null when missing, so a null means absent, not zero or
 * false.
 */
package com.garlero.riseliving.ui.resident.rent.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The resident's balance due, and whether the property takes payments now. */
class PaymentDueAmountResponse {
    @SerializedName("msg")
    @Expose
    var msg: String? = null

    @SerializedName("data")
    @Expose
    var dueAmountData: DueAmountData? = null

    class DueAmountData {
        @SerializedName("due_amount")
        @Expose
        var dueAmount: Double? = null

        @SerializedName("payment_accepted")
        @Expose
        var paymentAccepted: Boolean? = null
    }
}
