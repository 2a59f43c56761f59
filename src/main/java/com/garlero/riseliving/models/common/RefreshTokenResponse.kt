/*
 * Answer to a token refresh: a code, the server's message and, in data, a new auth token and
 * refresh token.
 */
package com.garlero.riseliving.models.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RefreshTokenResponse {
    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("msg")
    @Expose
    var msg: String? = null

    @SerializedName("data")
    @Expose
    var data: Data? = null

    /**
     * Either token stays null when the answer omits it.
     */
    class Data {
        @SerializedName("auth_token")
        @Expose
        var authToken: String? = null

        @SerializedName("refresh_token")
        @Expose
        var refreshToken: String? = null
    }
}
