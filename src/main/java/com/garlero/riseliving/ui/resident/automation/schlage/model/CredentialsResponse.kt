/*
 * Gson model of the credentials answer; the tokens sit in the nested data object, so an answer
 * without data leaves every token null.
 */
package com.garlero.riseliving.ui.resident.automation.schlage.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The user's Schlage credentials: tokens, the user's guid and when they expire (ms). */
class CredentialsResponse {
    @Expose
    @SerializedName("msg")
    var msg: String? = null

    @Expose
    @SerializedName("data")
    var data: Data? = null

    /**
     * Transient, so Gson neither reads nor writes it; SchlageViewModel fills it on failure with
     * the server's message, or with "error" when there is none.
     */
    @Transient
    var errorMessage: String? = null

    class Data {
        @Expose
        @SerializedName("id_token")
        var idToken: String? = null

        @Expose
        @SerializedName("access_token")
        var accessToken: String? = null

        @Expose
        @SerializedName("guid")
        var guid: String? = null

        /**
         * Kept as the string the server sends; nothing here parses it.
         */
        @Expose
        @SerializedName("expiry_time")
        var expiryTime: String? = null
    }
}
