package com.garlero.riseliving.models.common.auth0

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Whether an email signs in through Auth0, with the client, domain and audience to use then.
 */
class CheckAuth0Response {
    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("msg")
    @Expose
    var msg: String? = null

    @SerializedName("data")
    @Expose
    var data: Data? = null

    class Data {
        @SerializedName("enabled")
        @Expose
        var enabled: Boolean? = null

        @SerializedName("client_id")
        @Expose
        var clientId: String? = null

        @SerializedName("domain")
        @Expose
        var domain: String? = null

        @SerializedName("audience")
        @Expose
        var audience: String? = null
    }
}
