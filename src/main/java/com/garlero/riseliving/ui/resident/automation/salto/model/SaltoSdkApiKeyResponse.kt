/*
 * Gson model of the server's Salto SDK key answer. SaltoRepository.getSaltoSdkApiKey publishes it
 * as received, or publishes null when the call fails.
 */
package com.garlero.riseliving.ui.resident.automation.salto.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The property's key for building the Clay (Salto) SDK. */
class SaltoSdkApiKeyResponse {
    @Expose
    @SerializedName("msg")
    var msg: String? = null

    @Expose
    @SerializedName("data")
    var data: Data? = null

    class Data {
        @Expose
        @SerializedName("salto_api_key")
        var saltoApiKey: String? = null
    }
}
