/*
 * The slots of an amenity between two times; message is set on failure (slotsList is then null).
 */
package com.garlero.riseliving.models.common.reservations

import com.google.gson.annotations.SerializedName

class ListSlotAvailabilityResponse {
    @SerializedName("data")
    var data: Data? = null

    /** Null when the request failed. */
    val slotsList: ArrayList<SlotDetail>?
        get() = data?.results

    var message: String? = null

    class Data {
        @SerializedName("results")
        var results: ArrayList<SlotDetail>? = null
    }
}
