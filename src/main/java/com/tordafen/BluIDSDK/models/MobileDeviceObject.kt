/*
 * Gson maps the ResultCode and Description fields of a JSON reply onto this object.
 */
package com.tordafen.BluIDSDK.models

import com.google.gson.annotations.SerializedName

data class MobileDeviceObject(
    @SerializedName("ResultCode") val resultCode: Int,
    @SerializedName("Description") val Description: String
)
