/*
 * An add-on that can be booked with an amenity (for example chairs or a projector), with its flat
 * price per unit, how many units are left and how many the user has picked.
 */
package com.garlero.riseliving.ui.resident.reservations.newAddonAmenities.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class AddonAmenitiesSelectable : Serializable {
    @SerializedName("_id")
    var id: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("flat_price")
    var flatPrice: Double? = null

    /** Units that can still be booked; null means no limit. */
    @SerializedName("available_quantity")
    var availableQuantity: Int? = null

    /** Chosen on the add-on screen; 0 means the add-on is not booked. */
    @SerializedName("quantity")
    var quantitySelected: Int = 0
}
