/*
 * The price of a booking the server worked out for an amenity and a span (with its add-ons);
 * message is set on failure.
 */
package com.garlero.riseliving.models.common.reservations

import com.google.gson.annotations.SerializedName

class BookingCostPriceResponse {
    @SerializedName("data")
    var costData: CostData? = null

    var message: String? = null

    val totalCost: Double?
        get() = costData?.totalCost

    class CostData {
        @SerializedName("total_cost")
        var totalCost: Double? = null

        @SerializedName("addons_cost")
        var addonsCost: Double? = null
    }
}
