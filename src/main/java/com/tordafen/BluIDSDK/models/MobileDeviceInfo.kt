/*
 * Device details that Gson reads and writes under the JSON keys named in each SerializedName
 * annotation.
 */
package com.tordafen.BluIDSDK.models

import com.google.gson.annotations.SerializedName

data class MobileDeviceInfo(
    @SerializedName("PushNotificationToken")val firebaseToken: String,
    @SerializedName("OSVersion")val osVersion: String,
    @SerializedName("DeviceModel") val deviceModel: String
)
