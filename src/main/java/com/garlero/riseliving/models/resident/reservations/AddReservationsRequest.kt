/*
 * A new booking of a calendar amenity: the span (UTC ISO strings), the slot for slot-based
 * amenities, the chosen add-ons and answers, and whether it is paid later (added to the ledger).
 * userId names the resident when staff book for one.
 */
package com.garlero.riseliving.models.resident.reservations

import com.garlero.riseliving.ui.resident.reservations.questions.model.CustomQuestion
import com.google.gson.annotations.SerializedName

class AddReservationsRequest {
    @SerializedName("amenity_id")
    var amenityId: String? = null

    @SerializedName("timefrom")
    var timeFrom: String? = null

    @SerializedName("timeto")
    var timeTo: String? = null

    @SerializedName("slot_id")
    var slotId: String? = null

    @SerializedName("user_id")
    var userId: String? = null

    @SerializedName("addons")
    var addons: ArrayList<AddonQuantity> = arrayListOf()

    @SerializedName("questions")
    var questions: ArrayList<CustomQuestion>? = null

    @SerializedName("is_disclaimer_accepted")
    var isDisclaimerAccepted: Boolean = false

    @SerializedName("is_pay_later")
    var isPayLater: Boolean = true

    @SerializedName("total_cost")
    var totalCost: Double? = null

    class AddonQuantity(
        @SerializedName("_id") var id: String?,
        @SerializedName("quantity") var quantity: Int
    )
}
