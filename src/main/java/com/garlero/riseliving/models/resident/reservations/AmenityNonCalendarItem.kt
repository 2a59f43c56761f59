/*
 * An item of a non-calendar amenity (something lent out rather than booked for a time, such as a
 * cart or a key), as the sub-category list shows it.
 */
package com.garlero.riseliving.models.resident.reservations

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class AmenityNonCalendarItem : Serializable {
    @SerializedName("_id")
    var id: String? = null

    @SerializedName("amenity_id")
    var amenityId: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("description")
    var description: String? = null

    @SerializedName("image")
    var image: String? = null

    /** False while the item is lent out. */
    @SerializedName("is_available")
    var isAvailable: Boolean = true
}
