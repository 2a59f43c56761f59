package com.garlero.riseliving.models.staff

import com.garlero.riseliving.models.common.UpdateTokenRequest
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Sign-in with email and password. The device block carries the push token so the server can
 * register this device at sign-in.
 */
class LoginRequest {
    @SerializedName("email")
    @Expose
    var email: String? = null

    @SerializedName("password")
    @Expose
    var password: String? = null

    @SerializedName("device_info")
    @Expose
    var deviceInfo: UpdateTokenRequest.DeviceInfo = UpdateTokenRequest.DeviceInfo()
}
