package com.garlero.riseliving.models.staff

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Body of a login: the credentials, or the Auth0 access token for a single sign-on user, and the
 * device the session is opened on.
 */
class LoginRequest {
    @SerializedName("email")
    @Expose
    var email: String? = null

    @SerializedName("password")
    @Expose
    var password: String? = null

    @SerializedName("auth0_token")
    @Expose
    var auth0Token: String? = null

    @SerializedName("device_token")
    @Expose
    var deviceToken: String? = null

    @SerializedName("device_type")
    @Expose
    var deviceType: String = "android"

    @SerializedName("app_type")
    @Expose
    var appType: String? = null
}
