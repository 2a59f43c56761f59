package com.garlero.riseliving.ui.resident.automation.salto.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The answer to a Salto registration, verification email or login: the server's message and the
 * Salto account's email and endpoint. errorMessage is set by the app when the call fails.
 */
class SaltoCreateUserResponse {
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
        @SerializedName("email")
        var email: String? = null

        /** This device's Salto endpoint, sent with each key request. */
        @Expose
        @SerializedName("endpoint_id")
        var endpointId: String? = null
    }
}
