package com.garlero.riseliving.ui.resident.automation.salto.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The user's Salto key data, encrypted for the device's SDK public key. An empty key with the
 * action "salto_login" means the user must log in to Salto again. errorMessage is set by the app
 * when the call fails.
 */
class SaltoMkeyDataResponse {
    @Expose
    @SerializedName("msg")
    var msg: String? = null

    @Expose
    @SerializedName("action")
    var action: String? = null

    @Expose
    @SerializedName("data")
    var data: Data? = null

    @Transient
    var errorMessage: String? = null

    val saltoMkeyData: String?
        get() = data?.mkeyData

    class Data {
        @Expose
        @SerializedName("mkey_data")
        var mkeyData: String? = null
    }
}
