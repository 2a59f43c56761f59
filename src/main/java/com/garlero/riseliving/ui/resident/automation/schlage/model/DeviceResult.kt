package com.garlero.riseliving.ui.resident.automation.schlage.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** A Schlage device as the server lists it; SchlageDevice is built from it. */
class DeviceResult {
    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("mac_addr")
    @Expose
    var macAddr: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("device_id")
    @Expose
    var deviceId: String? = null

    @SerializedName("is_lock")
    @Expose
    var isLock: Boolean? = null
}
