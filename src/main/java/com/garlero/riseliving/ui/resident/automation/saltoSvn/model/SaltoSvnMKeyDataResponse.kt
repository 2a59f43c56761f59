/*
 * Gson maps each JSON name given by SerializedName onto these fields, and the key itself sits one
 * level down in data, so data, the key and its expiration can each be null.
 */
package com.garlero.riseliving.ui.resident.automation.saltoSvn.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The user's Salto SVN mobile key and when it expires (ms). */
class SaltoSvnMKeyDataResponse {
    @Expose
    @SerializedName("msg")
    var msg: String? = null

    @Expose
    @SerializedName("action")
    var action: String? = null

    @Expose
    @SerializedName("data")
    var data: SaltoSvnMkeyData? = null

    class SaltoSvnMkeyData {
        @Expose
        @SerializedName("mobile_key")
        var mobileKey: String? = null

        /**
         * Null when the answer carries no expire_at.
         */
        @Expose
        @SerializedName("expire_at")
        var expireAt: Long? = null
    }
}
