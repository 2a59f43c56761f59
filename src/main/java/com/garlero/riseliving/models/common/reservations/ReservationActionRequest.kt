/*
 * The body of a staff action on a booking: the amounts when confirming, the reason (and whether a
 * charge is added) when rejecting, the text of a comment.
 */
package com.garlero.riseliving.models.common.reservations

import com.google.gson.annotations.SerializedName

class ReservationActionRequest {
    @SerializedName("amount_due")
    var amountDue: Double? = null

    @SerializedName("amount_paid")
    var amountPaid: Double? = null

    @SerializedName("reason")
    var reason: String? = null

    @SerializedName("staff_charge")
    var staffCharge: Boolean? = null

    @SerializedName("comment")
    var comment: String? = null
}
