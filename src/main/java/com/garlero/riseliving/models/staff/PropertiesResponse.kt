/*
 * Gson maps msg and a data object holding count and a results list of Result entries, one per
 * property; every field is nullable and stays null when the reply omits it.
 */
package com.garlero.riseliving.models.staff

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The properties a new user can sign up to. */
class PropertiesResponse {
    @SerializedName("msg")
    @Expose
    var msg: String? = null

    @SerializedName("data")
    @Expose
    var data: Data? = null

    class Data {
        @SerializedName("count")
        @Expose
        var count: Int? = null

        @SerializedName("results")
        @Expose
        var results: ArrayList<Result>? = null
    }

    /**
     * One property: id and name identify it, and the signup fields tell whether signing up needs
     * approval, is disabled, or carries a custom message.
     */
    class Result {
        @SerializedName("_id")
        @Expose
        var id: String? = null

        @SerializedName("name")
        @Expose
        var name: String? = null

        @SerializedName("auth0")
        @Expose
        var auth0: Auth0? = null

        @SerializedName("signup_approval_required")
        @Expose
        var signupApprovalRequired: Boolean? = null

        @SerializedName("is_signup_disabled")
        @Expose
        var isSignupDisabled: Boolean? = null

        @SerializedName("signup_integration_custom_message")
        @Expose
        var signUpIntegrationCustomMessage: String? = null
    }

    /**
     * Holds only the enabled flag.
     */
    class Auth0 {
        @SerializedName("enabled")
        @Expose
        var enabled: Boolean? = null
    }
}
