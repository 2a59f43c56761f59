package com.garlero.riseliving.models.common

import com.garlero.riseliving.BuildConfig
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Registers this device's push token. uuid stays empty and appType is the build flavor unless the
 * stored values replace them.
 */
class UpdateTokenRequest {
    @SerializedName("device_info")
    @Expose
    var deviceInfo: DeviceInfo = DeviceInfo()

    @SerializedName("app_type")
    @Expose
    var appType: String = BuildConfig.FLAVOR

    class DeviceInfo {
        @SerializedName("device_token")
        @Expose
        var deviceToken: String? = null

        @SerializedName("model")
        @Expose
        var model: String? = null

        @SerializedName("uuid")
        @Expose
        var uuid: String = ""
    }
}
