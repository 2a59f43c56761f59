package com.garlero.riseliving.ui.resident.automation.schlage.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The property's Schlage set-up: the subscription key and integration id the lock SDK needs. */
class SchlageConfigInfoResponse {
    @Expose
    @SerializedName("msg")
    var msg: String? = null

    @Expose
    @SerializedName("data")
    var data: Data? = null

    @Transient
    var errorMessage: String? = null

    class Data {
        @Expose
        @SerializedName("subscription_key_primary")
        var subscriptionKeyPrimary: String? = null

        @Expose
        @SerializedName("integration_id")
        var integrationId: String? = null
    }
}
