/*
 * Parses the package detail reply straight into these fields, with no msg/data envelope: the unit,
 * the carrier, the resident it is for, the pickup room and whether it was signed for. It also
 * holds the luxer fields and the attached documents. Resident keeps the first and last name apart.
 */
package com.garlero.riseliving.models.common.packages

import com.garlero.riseliving.models.common.property.PackageRoom
import com.garlero.riseliving.ui.resident.reservations.newAddonAmenities.models.LayoutImage
import com.google.gson.annotations.SerializedName

/** One package as the detail request returns it. errorMessage is set when the request failed. */
class PackageDetailsResponse {
    @SerializedName("_id")
    var id: String? = null

    @SerializedName("unit")
    var unit: String? = null

    @SerializedName("carrier")
    var carrier: String? = null

    @SerializedName("author")
    var author: String? = null

    @SerializedName("resident")
    var resident: Resident? = null

    @SerializedName("package_room")
    var packageRoom: PackageRoom? = null

    /**
     * A primitive, so a reply without is_signed reads as not signed.
     */
    @SerializedName("is_signed")
    var isSigned: Boolean = false

    /**
     * A Boolean, so an absent is_luxer_type stays null rather than false.
     */
    @SerializedName("is_luxer_type")
    var isLuxerType: Boolean? = null

    @SerializedName("luxer_picture_url")
    var luxerPictureUrl: String? = null

    @SerializedName("luxer_confirmation_code")
    var luxerConfirmationCode: String? = null

    @SerializedName("documents")
    var documents: ArrayList<LayoutImage>? = null

    var errorMessage: String? = null

    class Resident {
        @SerializedName("_id")
        var id: String? = null

        @SerializedName("firstname")
        var firstName: String? = null

        @SerializedName("lastname")
        var lastName: String? = null
    }
}
