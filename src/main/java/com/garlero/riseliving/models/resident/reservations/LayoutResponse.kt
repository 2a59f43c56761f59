/*
 * One seating or room layout an amenity offers, with its capacity and pictures.
 */
package com.garlero.riseliving.models.resident.reservations

import com.garlero.riseliving.ui.resident.reservations.newAddonAmenities.models.LayoutImage
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class LayoutResponse : Serializable {
    @SerializedName("_id")
    var id: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("capacity")
    var capacity: Int? = null

    @SerializedName("images")
    var images: ArrayList<LayoutImage>? = null
}
