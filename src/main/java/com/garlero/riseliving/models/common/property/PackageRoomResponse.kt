/*
 * Carries the property's list of package rooms, or an error message.
 */
package com.garlero.riseliving.models.common.property

import com.google.gson.annotations.SerializedName

/** The property's package rooms. */
class PackageRoomResponse {
    /**
     * Filled from the JSON key "results"; stays null when that key is absent.
     */
    @SerializedName("results")
    var result: ArrayList<PackageRoom>? = null

    var errorMessage: String? = null
}
