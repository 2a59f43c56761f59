package com.garlero.riseliving.models.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The update the server asks for with a sign-in or home check: required or only offered, the store page and the message. */
class AppUpdateStatus {
    @SerializedName("is_force_upgrade")
    @Expose
    var isForceUpgrade: Boolean? = null

    @SerializedName("play_store_url")
    @Expose
    var playStoreUrl: String? = null

    @SerializedName("message")
    @Expose
    var message: String? = null
}
