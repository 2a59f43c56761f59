/*
 * Asks the price of booking an amenity from timeFrom to timeTo (UTC ISO strings), or of one slot,
 * with the add-ons picked so far.
 */
package com.garlero.riseliving.ui.common.reservation.newBookingSlotBased.model

import com.google.gson.annotations.SerializedName

class GetBookingCostPriceRequest {
    @SerializedName("amenity_id")
    var amenityId: String? = null

    @SerializedName("slot_id")
    var slotId: String? = null

    @SerializedName("timefrom")
    var timeFrom: String? = null

    @SerializedName("timeto")
    var timeTo: String? = null

    @SerializedName("starting_on_next_day")
    var startingOnNextDay: Boolean = false

    @SerializedName("ending_on_next_day")
    var endingOnNextDay: Boolean = false

    @SerializedName("addons")
    var addons: ArrayList<com.garlero.riseliving.models.resident.reservations.AddReservationsRequest.AddonQuantity> = arrayListOf()
}
