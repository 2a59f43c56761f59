/*
 * One picture of an amenity layout (or any image shown in the layout image pager): the file's id,
 * its url relative to the base url, and a caption.
 */
package com.garlero.riseliving.ui.resident.reservations.newAddonAmenities.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class LayoutImage : Serializable {
    @SerializedName("_id")
    var id: String? = null

    @SerializedName("url")
    var url: String? = null

    @SerializedName("name")
    var name: String? = null
}
