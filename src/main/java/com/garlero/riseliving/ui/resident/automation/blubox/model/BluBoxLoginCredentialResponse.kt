/*
 * Gson shape of the login-credentials answer: a message plus a nested Data with the email and
 * password. Every field is nullable, so missing fields stay null.
 */
package com.garlero.riseliving.ui.resident.automation.blubox.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The BluBox sign-in the property issued to the user (api/blubox/login-credentials). */
class BluBoxLoginCredentialResponse {
    @Expose
    @SerializedName("msg")
    var msg: String? = null

    @Expose
    @SerializedName("data")
    var data: Data? = null

    class Data {
        @Expose
        @SerializedName("email")
        var email: String? = null

        @Expose
        @SerializedName("password")
        var password: String? = null
    }
}
