package com.garlero.riseliving.models.common.packages

import com.google.gson.annotations.SerializedName

/** Moves a package to another package room. */
class PackageLocationRequest(
    @SerializedName("package_room_id") val packageRoomId: String?,
    @SerializedName("property_id") val propertyId: String?
)
