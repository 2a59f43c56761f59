/*
 * Lending out an item of a non-calendar amenity: from when and until when it is expected back.
 */
package com.garlero.riseliving.models.resident.reservations

import com.google.gson.annotations.SerializedName

class BookingItemRequest {
    @SerializedName("amenity_id")
    var amenityId: String? = null

    @SerializedName("item_id")
    var itemId: String? = null

    @SerializedName("user_id")
    var userId: String? = null

    @SerializedName("item_start_time")
    var itemStartTime: String? = null

    @SerializedName("item_estimated_time")
    var itemEstimatedTime: String? = null
}
